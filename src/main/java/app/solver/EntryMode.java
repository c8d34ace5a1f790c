package app.solver;

/**
 * The input method in use, as shown to the player: chosen in settings, or decided by the
 * automatic method from the first action.
 */
public enum EntryMode {
    AUTO_CELL_FIRST,
    AUTO_DIGIT_FIRST,
    AUTO_UNDECIDED,
    CELL_FIRST,
    DIGIT_FIRST
}
