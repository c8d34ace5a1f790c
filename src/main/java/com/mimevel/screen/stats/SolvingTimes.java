/*
 * Accumulates a count, total, minimum and maximum of elapsed times through addTime, and derives a
 * rounded average from them.
 */
package com.mimevel.screen.stats;

public final class SolvingTimes {
    private long count = 0;
    private long totalTime = 0;
    private long minTime = 0;
    private long maxTime = 0;

    public long getAverage() {
        // With no samples the average is 0. Times 10, 15 and 20 give round(45 / 3.0) = 15.
        return count != 0 ? Math.round(totalTime / (double) count) : 0;
    }

    public long getCount() {
        return count;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public long getMinTime() {
        return minTime;
    }

    void addTime(long elapsed) {
        // The first sample sets the minimum directly, because the initial 0 would otherwise always
        // win. Times 30, 10, 20 give min 10 and max 30.
        minTime = (++count == 1) ? elapsed : Math.min(minTime, elapsed);
        totalTime += elapsed;
        maxTime = Math.max(maxTime, elapsed);
    }

    @Override
    public String toString() {
        return "SolvingTimes{" +
                "average=" + getAverage() +
                ", minTime=" + minTime +
                ", maxTime=" + maxTime +
                '}';
    }
}
