/*
 * Maps each puzzle listing filter to its SQL WHERE condition, null meaning no filter.
 */
package app.mimevel.storage;

public enum PuzzleFilter {
    IN_PROGRESS("solved=0 AND reset=0"), SOLVED("solved=1"), NOT_RESET(
            "reset=0"), ALL(null);

    final String whereClause;

    PuzzleFilter(String whereClause) {
        this.whereClause = whereClause;
    }
}
