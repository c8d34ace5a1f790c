/*
 * Holds the selection and pencil state shared by the digit-first and cell-first methods, and turns
 * one entry into one command sent to the board. apply chooses between toggling a note, erasing the
 * cell's own value, or entering a new value. update redraws the keypad checks, the marked cell and
 * the highlighted digit from the fields. saveState and restoreState round-trip those fields
 * through five bytes.
 */
package app.solver;

import app.mimevel.util.GridCell;
import app.model.CellValue;
import app.model.MutableDigitSet;
import app.solver.ops.SetCandidatesCommand;
import app.solver.ops.ClearCellCommand;
import app.solver.ops.EnterValueCommand;

/**
 * State and commands shared by the input methods: a selected digit or eraser, a selected cell,
 * and pencil mode. A value goes in with EnterValueCommand (which also drops that note from the cell's
 * neighbours), a note is toggled with SetCandidatesCommand, and a cell is erased with ClearCellCommand.
 * Entering a cell's own value again erases it.
 */
abstract class BaseInputMethod implements InputMethod {
    protected final InputTarget board;
    protected final int digitCount;
    protected boolean pencil;
    /**
     * -1 means no digit is selected. Otherwise the value lies from 0 to digitCount - 1.
     */
    protected int selectedDigit = -1;
    protected boolean eraser;
    protected GridCell selectedCell;

    BaseInputMethod(InputTarget board, int digitCount) {
        this.board = board;
        this.digitCount = digitCount;
    }

    protected abstract EntryMode getEntryMode();

    /**
     * Returns false without sending a command if the board forbids the edit, or if a note is asked
     * for a cell that already holds a value. Otherwise it returns what onCommand reports.
     */
    protected boolean apply(GridCell cell, int digit, boolean asNote) {
        if (!board.canEdit(cell, asNote)) {
            return false;
        }
        CellValue value = board.getCellValue(cell);
        if (asNote) {
            if (value.hasValue()) {
                return false;
            }
            // XOR flips a single note bit. With notes {1,4} and digit 4, the bits 18 ^ 16 give 2,
            // which leaves {1}.
            MutableDigitSet notes = MutableDigitSet.fromBits(value.getCandidates().getBits() ^ (1 << digit));
            return board.onCommand(new SetCandidatesCommand(cell, notes));
        }
        if (value.isValue(digit)) {
            return erase(cell);
        }
        return board.onCommand(new EnterValueCommand(cell, digit));
    }

    protected boolean erase(GridCell cell) {
        return board.canEdit(cell, false) && board.onCommand(new ClearCellCommand(cell));
    }

    @Override
    public void update() {
        for (int d = 0; d < digitCount; d++) {
            board.setDigitChecked(d, d == selectedDigit);
        }
        board.setClearChecked(eraser);
        board.setPencilMode(pencil);
        board.markCell(selectedCell);
        // The highlight takes the selected digit first, then the value in the selected cell, and
        // otherwise clears the highlight.
        if (selectedDigit >= 0) {
            board.highlightDigit(selectedDigit);
        } else if (selectedCell != null && board.getCellValue(selectedCell).hasValue()) {
            board.highlightDigit(board.getCellValue(selectedCell).getValue());
        } else {
            board.highlightDigit(null);
        }
    }

    @Override
    public void setDefaultMode(boolean notify) {
        clear(true);
        if (notify) {
            board.selectInputMethod(getEntryMode());
        }
        update();
    }

    @Override
    public void togglePencil() {
        pencil = !pencil;
        update();
    }

    @Override
    public void clear(boolean pencil) {
        selectedDigit = -1;
        eraser = false;
        selectedCell = null;
        if (pencil) {
            this.pencil = false;
        }
    }

    @Override
    public void reset() {
        update();
    }

    @Override
    public byte[] saveState() {
        // Each field takes one byte, and -1 stands for no digit and, in both coordinates, for no
        // cell.
        return new byte[]{(byte) (pencil ? 1 : 0), (byte) selectedDigit, (byte) (eraser ? 1 : 0),
                (byte) (selectedCell == null ? -1 : selectedCell.row),
                (byte) (selectedCell == null ? -1 : selectedCell.column)};
    }

    @Override
    public void restoreState(byte[] state) {
        clear(true);
        if (state != null && state.length >= 5) {
            pencil = state[0] != 0;
            // A stored digit at or beyond digitCount falls back to -1, while -1 itself passes
            // through. A state shorter than five bytes leaves everything cleared by clear(true).
            selectedDigit = state[1] < digitCount ? state[1] : -1;
            eraser = state[2] != 0;
            selectedCell = state[3] < 0 ? null : GridCell.at(state[3], state[4]);
        }
        update();
    }
}
