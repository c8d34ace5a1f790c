package app.solver;

import app.mimevel.util.GridCell;

/**
 * Digit first: a digit (or the eraser) is chosen on the keypad and stays chosen; each touched
 * cell then gets it, as a value or in pencil mode as a note. A long press on a cell enters the
 * digit the other way round.
 */
public class DigitFirstInputMethod extends BaseInputMethod {
    public DigitFirstInputMethod(InputTarget board, int digitCount) {
        super(board, digitCount);
    }

    @Override
    protected EntryMode getEntryMode() {
        return EntryMode.DIGIT_FIRST;
    }

    @Override
    public void enterValue(int digit) {
        selectedDigit = selectedDigit == digit ? -1 : digit;
        eraser = false;
        update();
    }

    @Override
    public boolean enterValueLong(int digit) {
        selectedDigit = digit;
        eraser = false;
        pencil = !pencil;
        update();
        return true;
    }

    @Override
    public void clearValue() {
        eraser = !eraser;
        selectedDigit = -1;
        update();
    }

    @Override
    public void applyTouchUp(GridCell cell, boolean isDrag) {
        if (cell == null) {
            return;
        }
        if (eraser) {
            erase(cell);
        } else if (selectedDigit >= 0) {
            apply(cell, selectedDigit, pencil);
        } else if (board.getCellValue(cell).hasValue()) {
            board.highlightDigit(board.getCellValue(cell).getValue());
        }
    }

    @Override
    public boolean applyLongPress(GridCell cell, boolean wasDrag) {
        return selectedDigit >= 0 && apply(cell, selectedDigit, !pencil);
    }
}
