package timer;

/**
 * A stopwatch for the game time, in milliseconds.
 */
public interface ElapsedTimer {
    void setRunning(boolean running);

    long getElapsed();

    void setElapsed(long elapsed);

    void reset();
}
