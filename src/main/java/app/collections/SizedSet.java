/*
 * Set base whose final size reports the abstract count supplied by subclasses.
 */
package app.collections;

import java.util.AbstractSet;
import java.util.Set;

public abstract class SizedSet extends AbstractSet implements Set {

    public abstract int count();

    protected SizedSet() {
    }

    @Override
    public final int size() {
        return count();
    }
}
