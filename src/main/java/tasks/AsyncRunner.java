package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

/**
 * Runs tasks on background threads and hands each outcome, also a cancelled one, to its consumer
 * on the main thread, unless the task's Disposables were disposed by then.
 */
public final class AsyncRunner {
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AsyncRunner");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AsyncRunner() {
    }

    public static Future submit(Disposables disposables, Callable callable, Consumer consumer) {
        FutureTask task = new FutureTask(callable) {
            @Override
            protected void done() {
                TaskResult stats = new TaskResult(this);
                mainHandler.post(() -> {
                    if (!disposables.isDisposed()) {
                        consumer.accept(stats);
                    }
                });
            }
        };
        disposables.add(task);
        executor.execute(task);
        return task;
    }
}
