package app.solver;

import app.mimevel.util.GridCell;

/**
 * An input method: turns keypad presses and board touches into commands on the board's history.
 * Digits are zero-based.
 */
public interface InputMethod {
    void update();

    void setDefaultMode(boolean notify);

    byte[] saveState();

    void restoreState(byte[] state);

    void enterValue(int digit);

    boolean enterValueLong(int digit);

    void clearValue();

    void togglePencil();

    void applyTouchUp(GridCell cell, boolean isDrag);

    boolean applyLongPress(GridCell cell, boolean wasDrag);

    /**
     * Drops the selected digit, cell and eraser; with pencil also leaves pencil mode.
     */
    void clear(boolean pencil);

    /**
     * Shows the current state again on the keypad and board.
     */
    void reset();
}
