package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The tasks of one owner. dispose cancels those still running, and no result is handed over after.
 */
public final class Disposables {
    private final List<Future> futures = new ArrayList<>();
    private boolean disposed;

    synchronized void add(Future future) {
        futures.removeIf(Future::isDone);
        futures.add(future);
        if (disposed) {
            future.cancel(true);
        }
    }

    public synchronized boolean isDisposed() {
        return disposed;
    }

    public synchronized void dispose() {
        disposed = true;
        for (Future future : futures) {
            future.cancel(true);
        }
        futures.clear();
    }
}
