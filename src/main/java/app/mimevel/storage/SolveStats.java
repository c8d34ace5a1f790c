package app.mimevel.storage;

/**
 * Solve statistics of one puzzle family, in the order PuzzleDatabase.getSolveStats passes them:
 * number of solved games, then the least, average and greatest timer value.
 */
public class SolveStats {
    public final int solvedCount;
    public final long bestTime;
    public final long averageTime;
    public final long totalTime;

    public SolveStats(int solvedCount, long bestTime, long averageTime, long totalTime) {
        this.solvedCount = solvedCount;
        this.bestTime = bestTime;
        this.averageTime = averageTime;
        this.totalTime = totalTime;
    }
}
