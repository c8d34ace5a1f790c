/*
 * Checks AsyncRunner.submit. The task's value must reach the callback wrapped in a TaskResult on
 * the main looper's thread. Disposing the Disposables the task was submitted with must cancel it,
 * so that the callback never runs.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AsyncRunnerTest {

    /**
     * Set inside the callback. Under Robolectric the main looper's thread is the test thread, so
     * idle() runs the callback right here.
     */
    private TaskResult delivered;
    private Thread deliveredOn;

    @Test
    public void theResultIsHandedOverOnTheMainThread() throws Exception {
        Future future = AsyncRunner.submit(new Disposables(), () -> 42, stats -> {
            delivered = (TaskResult) stats;
            deliveredOn = Thread.currentThread();
        });
        future.get(5, TimeUnit.SECONDS);
        // done() posts the hand-over just after get() returns: let the main looper run until it came.
        for (int i = 0; delivered == null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(42, delivered.getResult());
        assertSame(Looper.getMainLooper().getThread(), deliveredOn);
    }

    @Test
    public void disposeCancelsAndNothingIsHandedOver() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        Disposables disposables = new Disposables();
        // The task blocks on the latch, so it cannot finish before dispose is called.
        Future future = AsyncRunner.submit(disposables, () -> release.await(5, TimeUnit.SECONDS), stats -> delivered = (TaskResult) stats);

        disposables.dispose();
        // Releasing the latch after dispose lets the worker thread end. Whatever it returns must
        // not reach the callback.
        release.countDown();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(future.isCancelled());
        assertNull(delivered);
    }
}
