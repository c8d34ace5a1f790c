package app.mimevel.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator implementation that computes values from {@link #computeNext()}.
 */
public abstract class ComputingIterator<T> implements Iterator<T> {

    /**
     * Holds a value fetched by hasNext until next returns it; null means nothing is buffered, so
     * computeNext returns null to end iteration and can never yield a null element.
     */
    private T nextValue;

    protected abstract T computeNext();

    @Override
    public final boolean hasNext() {
        // After the end, each hasNext call runs computeNext again, so it must keep returning null.
        if (nextValue == null) {
            nextValue = computeNext();
        }
        return nextValue != null;
    }

    @Override
    public final T next() {
        if (!hasNext()) throw new NoSuchElementException();

        T answer = nextValue;
        nextValue = null;
        return answer;
    }
}
