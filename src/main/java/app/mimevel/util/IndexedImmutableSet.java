package app.mimevel.util;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An immutable set over a list of distinct elements, reachable by index in list order. When the
 * list is sorted in natural order, contains uses a binary search.
 */
public class IndexedImmutableSet<E> extends AbstractSet<E> {
    private final List<E> elements;
    private final boolean sorted;

    public IndexedImmutableSet(List<E> elements, boolean sorted) {
        this.elements = Collections.unmodifiableList(elements);
        this.sorted = sorted;
    }

    public E get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public Iterator<E> iterator() {
        return elements.iterator();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean contains(Object o) {
        if (!sorted) return elements.contains(o);
        try {
            return Collections.binarySearch((List<Comparable<Object>>) (List<?>) elements, o) >= 0;
        } catch (ClassCastException e) {
            return false;
        }
    }
}
