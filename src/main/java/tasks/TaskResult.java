package tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * The outcome of a task run by AsyncRunner, handed over on the main thread.
 */
public final class TaskResult {
    private final Future future;

    TaskResult(Future future) {
        this.future = future;
    }

    public boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     * The task's value; null when cancelled. A failure of the task is thrown here.
     */
    public Object getResult() {
        try {
            return future.get();
        } catch (CancellationException e) {
            return null;
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
