package timer;

/**
 * Receives the elapsed time of an ElapsedTimer on each tick.
 */
public interface TimerHost {
    void onTimerTick(long elapsed);
}
