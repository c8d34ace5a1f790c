/*
 * Collection base whose size is final and comes from the abstract count that subclasses implement.
 */
package app.collections;

import java.util.AbstractCollection;
import java.util.Collection;

public abstract class SizedCollection extends AbstractCollection implements Collection {

    public abstract int count();

    protected SizedCollection() {
    }

    @Override
    public final int size() {
        return count();
    }
}
