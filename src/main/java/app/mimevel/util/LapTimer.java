package app.mimevel.util;

/**
 * Measures milliseconds since it was made (sinceStart) and since the previous lap (lap).
 */
public class LapTimer {
    private final long start = System.nanoTime();
    private long lastLap = start;

    public float sinceStart() {
        return (System.nanoTime() - start) / 1e6f;
    }

    public float lap() {
        long now = System.nanoTime();
        float split = (now - lastLap) / 1e6f;
        lastLap = now;
        return split;
    }
}
