/*
 * Picks digit-first or cell-first entry from the player's first action. While current is null the
 * method is undecided: a keypad action decides digit first, and a board touch or long press
 * decides cell first. The choice is reported to the board as an EntryMode. After a keypad action
 * or a clear, settle returns to undecided if nothing is selected. Pencil mode carries across each
 * switch, and digitFirst stands in for display and saving while undecided.
 */
package app.solver;

import app.mimevel.util.GridCell;

/**
 * Automatic: works digit first when a digit is pressed before any cell is touched, and cell
 * first when a cell is touched first; it is undecided again once nothing is selected.
 */
public class AutomaticInputMethod implements InputMethod {
    private final InputTarget board;
    private final DigitFirstInputMethod digitFirst;
    private final CellFirstInputMethod cellFirst;
    private BaseInputMethod current;

    private AutomaticInputMethod(InputTarget board, int digitCount) {
        this.board = board;
        this.digitFirst = new DigitFirstInputMethod(board, digitCount);
        this.cellFirst = new CellFirstInputMethod(board, digitCount);
    }

    public static AutomaticInputMethod create(InputTarget board, int digitCount) {
        return new AutomaticInputMethod(board, digitCount);
    }

    private void decide(BaseInputMethod method) {
        if (current != method) {
            // The pencil flag is read from the method shown before the switch, because clear(true)
            // on the new method drops it. For example, pencil on while undecided stays on after a
            // touch decides cell first.
            boolean pencil = shown().pencil;
            current = method;
            current.clear(true);
            current.pencil = pencil;
            board.selectInputMethod(method == digitFirst ? EntryMode.AUTO_DIGIT_FIRST : EntryMode.AUTO_CELL_FIRST);
        }
    }

    private void settle() {
        // Touch handlers never call settle, so a selected cell keeps cell-first decided until a
        // clear empties it. Pressing the selected digit a second time deselects it and returns to
        // undecided here.
        if (current != null && current.selectedDigit < 0 && !current.eraser && current.selectedCell == null) {
            boolean pencil = current.pencil;
            current = null;
            // Copied into digitFirst because shown() falls back to it while undecided.
            digitFirst.pencil = pencil;
            board.selectInputMethod(EntryMode.AUTO_UNDECIDED);
        }
    }

    private BaseInputMethod shown() {
        return current != null ? current : digitFirst;
    }

    @Override
    public void update() {
        shown().update();
    }

    @Override
    public void setDefaultMode(boolean notify) {
        digitFirst.clear(true);
        cellFirst.clear(true);
        current = null;
        if (notify) {
            board.selectInputMethod(EntryMode.AUTO_UNDECIDED);
        }
        update();
    }

    @Override
    public byte[] saveState() {
        byte[] state = shown().saveState();
        byte[] out = new byte[state.length + 1];
        // One tag byte comes before the inner state: 0 means undecided, 1 digit first, 2 cell
        // first. For example, cell first with cell (3,4) selected and pencil off saves 2, 0, -1,
        // 0, 3, 4.
        out[0] = (byte) (current == null ? 0 : current == digitFirst ? 1 : 2);
        System.arraycopy(state, 0, out, 1, state.length);
        return out;
    }

    @Override
    public void restoreState(byte[] state) {
        if (state == null || state.length < 1) {
            setDefaultMode(false);
            return;
        }
        // A tag other than 1 or 2 leaves the method undecided, and the remaining bytes then go to
        // digitFirst.
        current = state[0] == 1 ? digitFirst : state[0] == 2 ? cellFirst : null;
        byte[] rest = new byte[state.length - 1];
        System.arraycopy(state, 1, rest, 0, rest.length);
        shown().restoreState(rest);
    }

    @Override
    public void enterValue(int digit) {
        if (current == null) {
            decide(digitFirst);
        }
        current.enterValue(digit);
        settle();
    }

    @Override
    public boolean enterValueLong(int digit) {
        if (current == null) {
            decide(digitFirst);
        }
        boolean consumed = current.enterValueLong(digit);
        settle();
        return consumed;
    }

    @Override
    public void clearValue() {
        if (current == null) {
            decide(digitFirst);
        }
        current.clearValue();
        settle();
    }

    @Override
    public void togglePencil() {
        shown().togglePencil();
    }

    @Override
    public void applyTouchUp(GridCell cell, boolean isDrag) {
        if (current == null) {
            decide(cellFirst);
        }
        current.applyTouchUp(cell, isDrag);
    }

    @Override
    public boolean applyLongPress(GridCell cell, boolean wasDrag) {
        if (current == null) {
            decide(cellFirst);
        }
        return current.applyLongPress(cell, wasDrag);
    }

    @Override
    public void clear(boolean pencil) {
        shown().clear(pencil);
        settle();
    }

    @Override
    public void reset() {
        update();
    }
}
