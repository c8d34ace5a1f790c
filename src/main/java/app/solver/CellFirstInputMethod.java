package app.solver;

import app.mimevel.util.GridCell;

/**
 * Cell first: a touched cell is selected, and keypad digits then go into it, as values or in
 * pencil mode as notes; the eraser clears it. A long press on a digit enters it the other way
 * round.
 */
public class CellFirstInputMethod extends BaseInputMethod {
    public CellFirstInputMethod(InputTarget board, int digitCount) {
        super(board, digitCount);
    }

    @Override
    protected EntryMode getEntryMode() {
        return EntryMode.CELL_FIRST;
    }

    @Override
    public void enterValue(int digit) {
        if (selectedCell != null) {
            apply(selectedCell, digit, pencil);
        }
    }

    @Override
    public boolean enterValueLong(int digit) {
        return selectedCell != null && apply(selectedCell, digit, !pencil);
    }

    @Override
    public void clearValue() {
        if (selectedCell != null) {
            erase(selectedCell);
        }
    }

    @Override
    public void applyTouchUp(GridCell cell, boolean isDrag) {
        selectedCell = cell;
        update();
    }

    @Override
    public boolean applyLongPress(GridCell cell, boolean wasDrag) {
        selectedCell = cell;
        pencil = !pencil;
        update();
        return true;
    }
}
