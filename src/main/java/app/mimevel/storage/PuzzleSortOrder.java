/*
 * Maps each puzzle sort order to its column, null meaning unsorted.
 */
package app.mimevel.storage;

public enum PuzzleSortOrder {
    DATE("modified"), TIMER("timer"), UNSORTED(null);

    final String column;

    PuzzleSortOrder(String column) {
        this.column = column;
    }
}
