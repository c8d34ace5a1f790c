/*
 * Drives keypad and board input for a puzzle owned by a master EditablePuzzleScreen. onCreate
 * copies the puzzle, level, history and views from that presenter and registers this object as
 * board client and history listener. onBindView relies on those fields; it wires the keypad
 * buttons and builds the InputMethod. Keypad clicks and board touches go to the InputMethod, which
 * calls back through the InputTarget methods here to check buttons, highlight or mark cells and
 * send commands to the master presenter. The input method's state is saved and restored as bytes
 * under "kp:inputMethod".
 */
package com.mimevel.screen;

import android.os.Bundle;
import android.view.SoundEffectConstants;

import com.mimevel.keypad.Keypad;
import com.mimevel.widget.MimevelPuzzleView;
import com.mimevel.widget.ClientAttacher;
import com.mimevel.widget.RippleCellView;

import app.game.SoundEffects;
import app.game.PuzzleOption;
import app.game.ViewIds;
import app.inject.Inject;
import app.inject.Named;
import app.solver.InputTarget;
import app.solver.EntryMode;
import app.solver.InputMethod;
import app.model.CellValue;
import app.model.PuzzleState;
import app.model.Level;
import app.flow.Presenter;
import app.flow.ViewBinder;
import app.solver.ops.OpRegistry;
import app.render.AppSettings;
import app.render.DigitDrawStyle;
import app.undo.Command;
import app.undo.ExecutionPhase;
import app.undo.HistoryListener;
import app.undo.HistoryListeners;
import app.mimevel.util.DisplayUtils;
import app.mimevel.util.GridCell;

public class GameKeypadScreen extends Presenter implements InputTarget, RippleCellView.TouchClient {
    @Inject
    private AppSettings settings;
    @Inject
    @Named("md:masterPresenter")
    private EditablePuzzleScreen presenter;
    /**
     * Fields copied from the master presenter are set in onCreate, while keypad and inputMethod
     * are set in onBindView, so each is null before its method runs.
     */
    protected Keypad keypad;
    protected PuzzleState puzzle;
    protected Level gameVariant;
    protected OpRegistry history;
    protected MimevelPuzzleView puzzleView;
    protected RippleCellView keypadView;
    protected InputMethod inputMethod;

    /**
     * Registered on the shared history in onCreate and removed in onDestroy. After every executed
     * command it re-syncs the undo/redo buttons, the dimmed digits and the input method.
     */
    private final HistoryListener historyListener = new HistoryListener() {
        @Override
        public void onUndoAll() {
            HistoryListeners.doNothingOn(this);
        }

        @Override
        public void afterExecution(Command command, ExecutionPhase executionPhase) {
            // Undo and redo availability can change after any command, so both buttons are
            // refreshed from the history each time.
            keypad.setUndoEnabled(history.canUndo());
            keypad.setRedoEnabled(history.canRedo());

            // Digit counts may have changed, which changes which keypad digits are dimmed.
            refreshKeypad();

            inputMethod.update();
        }

        @Override
        public void beforeExecution(Command command, ExecutionPhase executionPhase) {
            HistoryListeners.doNothingNotify(this, command, executionPhase);
        }
    };

    /**
     * Maps each EntryMode to the matching PuzzleOption passed to notifyStatus; an EntryMode not
     * listed here throws IllegalArgumentException.
     */
    private PuzzleOption toInputMethod(EntryMode entryMode) {
        switch (entryMode) {
            case AUTO_CELL_FIRST:
                return PuzzleOption.INPUT_METHOD_AUTO_CELL_FIRST;
            case AUTO_DIGIT_FIRST:
                return PuzzleOption.INPUT_METHOD_AUTO_DIGIT_FIRST;
            case AUTO_UNDECIDED:
                return PuzzleOption.INPUT_METHOD_AUTO_UNDECIDED;
            case CELL_FIRST:
                return PuzzleOption.INPUT_METHOD_CELL_FIRST;
            case DIGIT_FIRST:
                return PuzzleOption.INPUT_METHOD_DIGIT_FIRST;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public boolean isEnabled2() {
        return isAttached() && isKeypadEnabled();
    }

    @Override
    protected void onBindView(ViewBinder viewBinder, Bundle savedInstanceState) {
        // Reads puzzle and history, which are assigned in onCreate, so those must be set before
        // the view is bound.
        keypad = (Keypad) viewBinder.findView(ViewIds.KEYPAD);
        keypad.setElevation(DisplayUtils.dpToPixels(keypad.getContext(), 2.0F));
        keypad.setBackgroundHighlighting(settings.getHighlightKeypadButtons() ==
                DigitDrawStyle.DISK_BACKGROUND);
        keypad.setNumPadStyle(!settings.isUsePhoneStyleKeypad());
        // Keypad buttons are numbered 1 to digitCount while the input method uses 0-based digits.
        // onValueClick subtracts one and setDigitChecked adds one, so button 3 is digit 2.
        keypad.setValueRange(1, puzzle.getDigitCount());
        keypad.setOnValueClickListener(this::onValueClick);
        keypad.setOnClearClickListener(this::onClearClick);
        keypad.setOnPencilClickListener(this::onPencilClick);
        keypad.setOnUndoClickListener(this::onUndoClick);
        keypad.setOnRedoClickListener(this::onRedoClick);
        keypad.setOnPauseClickListener(this::onPauseClick);
        keypad.setOnCheckClickListener(this::onCheckClick);
        // Without this setting no long-click listener is set, so onValueLongClick is never reached
        // from the keypad.
        if (settings.isLongPressEnabled()) {
            keypad.setOnValueLongClickListener(this::onValueLongClick);
        }

        inputMethod = createInputMethod(puzzle.getDigitCount());

        keypad.setUndoEnabled(history.canUndo());
        keypad.setRedoEnabled(history.canRedo());

        // A fresh screen starts in the default mode; otherwise the bytes that onSaveInstanceState
        // wrote under the same key restore the earlier mode.
        if (savedInstanceState == null) {
            inputMethod.setDefaultMode(true);
        } else {
            byte[] buffer = savedInstanceState.getByteArray("kp:inputMethod");
            inputMethod.restoreState(buffer);
        }

        // Brings the input method and the dimmed digits in line with the puzzle as it now stands.
        inputMethod.update();
        refreshKeypad();
        showLongPressHint();
    }

    @Override
    protected void onCreate() {
        // onBindView reads puzzle and history, so this must run first, and the master presenter
        // must already hold its puzzle, history and views.
        puzzle = presenter.puzzle;
        gameVariant = presenter.level;
        history = presenter.history;
        puzzleView = presenter.puzzleView;
        keypadView = presenter.boardView;

        // These registrations are reversed in onDestroy, which passes null and removes the
        // listener.
        keypadView.setClient(this);
        presenter.onPuzzleEvent(this);
        history.addListener(historyListener);
    }

    @Override
    protected void onDestroy() {
        history.removeListener(historyListener);
        keypadView.setClient(null);
        keypadView.setOnKeyListener(null);

        presenter.onPuzzleEvent(null);
    }

    @Override
    protected void onDetachView(ViewBinder viewBinder) {
        // Removes the keypad listeners set in onBindView.
        keypad.clearListeners();
    }

    @Override
    public void onTouchDown() {
        ClientAttacher.attachClient(this);
    }

    @Override
    protected Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putByteArray("kp:inputMethod", inputMethod.saveState());
        return bundle;
    }

    @Override
    public void onTouchUp(GridCell cell, boolean isDrag) {
        puzzleView.playSoundEffect(SoundEffectConstants.CLICK);
        SoundEffects.resumeSession();
        // The finally block ends the sound session even if applyTouchUp throws.
        try {
            SoundEffects.sendBoardTapEvent(isDrag);
            inputMethod.applyTouchUp(cell, isDrag);
        } finally {
            SoundEffects.endSession();
        }
    }

    @Override
    public void setDigitChecked(int digit, boolean checked) {
        // digit is 0-based, so digit 0 checks button 1.
        keypad.getValueButton(digit + 1).setChecked(checked);
    }

    protected InputMethod createInputMethod(int digitCount) {
        return settings.getInputMethod().createInputMethod(this, digitCount);
    }

    public boolean isKeypadEnabled() {
        // Defaults to true when the extra has never been set.
        return getExtra().getBoolean("kp:enabled", true);
    }

    protected void onCheckClick() {
        presenter.setBusy(true);
    }

    protected void onClearClick() {
        inputMethod.clearValue();
    }

    protected void onPauseClick() {
        presenter.onReset();
    }

    protected void onPencilClick() {
        inputMethod.togglePencil();
    }

    protected void onRedoClick() {
        history.redo();
    }

    protected void onUndoClick() {
        history.undo();
    }

    protected void onValueClick(int value, boolean isButtonClick) {
        inputMethod.enterValue(value - 1);
    }

    protected boolean onValueLongClick(int value, boolean isButtonClick) {
        // Returns whether event consumed.
        return inputMethod.enterValueLong(value - 1);
    }

    /**
     * Requires the screen to be enabled, the keypad's check indicator to be hidden and the check
     * button to be enabled.
     */
    public boolean canCheck() {
        return isEnabled2()
                && !keypad.isCheckVisible()
                && keypad.getCheckButton().isEnabled();
    }

    public void setKeypadEnabled(boolean enabled) {
        // An unchanged value returns early and skips the keypad refresh.
        if (isKeypadEnabled() == enabled) {
            return;
        }

        getExtra().putBoolean("kp:enabled", enabled);
        refreshKeypad();
    }

    protected void refreshKeypad() {
        updateDimmedDigits();
    }

    /**
     * With highlighting on, a digit is dimmed when its count equals digitCount; in a 9-digit
     * puzzle, index 4 with a count of 9 dims button 5. With it off, every button is undimmed, so
     * any earlier dimming is cleared.
     */
    protected void updateDimmedDigits() {
        final int digitCount = puzzle.getDigitCount();

        if (settings.isHighlightKeypadDigits()) {
            final int[] digitCounts = puzzle.getDigitCounts();
            for (int i = 0; i < digitCount; ++i) {
                boolean b = digitCounts[i] == digitCount;
                keypad.getValueButton(i + 1).setDimmed(b);
            }
        } else {
            for (int i = 0; i < digitCount; ++i) {
                keypad.getValueButton(i + 1).setDimmed(false);
            }
        }
    }

    @Override
    public void setClearChecked(boolean checked) {
        keypad.getClearButton().setChecked(checked);
    }

    @Override
    public CellValue getCellValue(GridCell cell) {
        return puzzle.getCellValue(cell);
    }

    @Override
    public boolean onCommand(Command command) {
        // Commands from the input method go to the master presenter, and its result is returned.
        return presenter.handleEvent(command);
    }

    @Override
    public void highlightDigit(Integer digit) {
        puzzleView.setHighlightedDigit(digit);
    }

    @Override
    public boolean selectInputMethod(EntryMode mode) {
        return presenter.notifyStatus(toInputMethod(mode));
    }

    /**
     * Unlike onTouchUp, the session ends with a click sound only when the input method accepts the
     * long press. A rejected press or a thrown error pauses the session instead, and the error is
     * rethrown.
     */
    @Override
    public boolean onLongPress(GridCell cell, boolean wasDrag) {
        boolean success;
        SoundEffects.resumeSession();
        try {
            SoundEffects.sendBoardTapEvent(wasDrag);
            success = inputMethod.applyLongPress(cell, wasDrag);
        } catch (Throwable t) {
            SoundEffects.pauseSession();
            throw t;
        }

        if (success) {
            puzzleView.playSoundEffect(SoundEffectConstants.CLICK);
            SoundEffects.endSession();
        } else {
            SoundEffects.pauseSession();
        }

        return success;
    }

    @Override
    public void markCell(GridCell cell) {
        puzzleView.setMarkedPosition(cell);
    }

    @Override
    public boolean isCellGiven(GridCell cell) {
        return puzzle.getCell(cell).isGiven();
    }

    @Override
    public void setPencilMode(boolean isPencil) {
        keypad.setPencilMode(isPencil);
    }

    /**
     * Hints appear only for non-custom levels from FOUR up, with long press enabled and at least 5
     * invocations. DIGIT_FIRST and CELL_FIRST each send their own hint, AUTOMATIC sends none, and
     * any other value throws IllegalStateException.
     */
    private void showLongPressHint() {
        if (gameVariant == Level.CUSTOM
                || gameVariant.compareTo(Level.FOUR) < 0
                || !settings.isLongPressEnabled()
                || settings.getInvocations() < 5) {
            return;
        }

        switch (settings.getInputMethod()) {
            case DIGIT_FIRST:
                presenter.notifyStatus(PuzzleOption.LONG_PRESS_DIGIT_FIRST);
                return;
            case CELL_FIRST:
                presenter.notifyStatus(PuzzleOption.LONG_PRESS_CELL_FIRST);
                break;
            case AUTOMATIC:
                return;
            default:
                throw new IllegalStateException();
        }
    }
}
