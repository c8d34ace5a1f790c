/*
 * List base for subclasses that supply count and elementAt; size is final and always reports
 * count.
 */
package app.collections;

import java.util.AbstractList;
import java.util.List;

public abstract class SizedList extends AbstractList implements List {

    public abstract int count();

    public abstract Object elementAt(int index);

    protected SizedList() {
    }

    @Override
    public final Object remove(int index) {
        return elementAt(index);
    }

    @Override
    public final int size() {
        return count();
    }
}
