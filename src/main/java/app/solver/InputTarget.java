package app.solver;

import app.mimevel.util.GridCell;
import app.model.CellValue;
import app.undo.Command;

/**
 * What an input method drives: the keypad's checked states, the board's marks and highlights,
 * and the history that runs its commands.
 */
public interface InputTarget {
    void setDigitChecked(int digit, boolean checked);

    void setClearChecked(boolean checked);

    CellValue getCellValue(GridCell cell);

    boolean onCommand(Command command);

    void highlightDigit(Integer digit);

    boolean selectInputMethod(EntryMode mode);

    void markCell(GridCell cell);

    boolean isCellGiven(GridCell cell);

    void setPencilMode(boolean isPencil);

    /**
     * Whether a value (or, with pencil, a note) may be entered in the cell.
     */
    default boolean canEdit(GridCell cell, boolean pencil) {
        return !isCellGiven(cell);
    }
}
