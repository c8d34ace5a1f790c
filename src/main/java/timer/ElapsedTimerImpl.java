/*
 * Keeps the time of earlier runs in elapsedBefore and the uptime at which the current run began in
 * startedAt; getElapsed adds the two while running. setRunning starts or stops the tick chain, and
 * setElapsed rebases both fields.
 */
package timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * An ElapsedTimer that tells its host the elapsed time on the main thread once a second while it
 * runs, at each whole second of game time.
 */
public class ElapsedTimerImpl implements ElapsedTimer {
    private final TimerHost host;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private long elapsedBefore;
    private long startedAt;
    private boolean running;

    public ElapsedTimerImpl(TimerHost host) {
        this.host = host;
    }

    @Override
    public void setRunning(boolean running) {
        if (running == this.running) {
            return;
        }
        if (running) {
            startedAt = SystemClock.uptimeMillis();
            this.running = true;
            tick();
        } else {
            elapsedBefore = getElapsed();
            this.running = false;
            handler.removeCallbacks(tick);
        }
    }

    @Override
    public long getElapsed() {
        return running ? elapsedBefore + SystemClock.uptimeMillis() - startedAt : elapsedBefore;
    }

    @Override
    public void setElapsed(long elapsed) {
        elapsedBefore = elapsed;
        // Resetting startedAt makes a running timer count on from the new value.
        startedAt = SystemClock.uptimeMillis();
        host.onTimerTick(elapsed);
    }

    @Override
    public void reset() {
        setElapsed(0);
    }

    private void tick() {
        long elapsed = getElapsed();
        host.onTimerTick(elapsed);
        handler.removeCallbacks(tick);
        // Waits until the next whole second: at 2300 ms the delay is 700, so the next tick lands
        // at 3000. Removing first keeps one pending tick when setRunning calls tick.
        handler.postDelayed(tick, 1000 - elapsed % 1000);
    }
}
