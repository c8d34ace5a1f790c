package com.mimevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mimevel.widget.MimevelPuzzleView;
import com.mimevel.widget.RippleCellView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.game.ViewIds;
import app.model.PuzzleState;

@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {

    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** From the main menu's New game button, starts the next puzzle and returns its board. */
    public static MimevelPuzzleView startNewGame(MainActivity main) throws InterruptedException {
        main.findViewById(ViewIds.newGameButton).performClick();
        idle();
        main.findViewById(ViewIds.button_start_game).performClick();
        idle();
        // The first game of a kind opens with a notice about the puzzle type.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        return main.findViewById(ViewIds.puzzleViewId);
    }

    /** Taps a cell of the board as a finger would, on the overlay that takes the board's touches. */
    public static void tap(MimevelPuzzleView board, PuzzleState.Cell cell) {
        tap(board, cell, false);
    }

    /** As tap; with liftOff the finger is lifted a board's height above the cell, off the board. */
    public static void tap(MimevelPuzzleView board, PuzzleState.Cell cell, boolean liftOff) {
        View overlay = board.getRootView().findViewById(ViewIds.contentContainer);
        RippleCellView ripple = null;
        for (int i = 0; i < ((android.view.ViewGroup) overlay).getChildCount(); i++) {
            if (((android.view.ViewGroup) overlay).getChildAt(i) instanceof RippleCellView)
                ripple = (RippleCellView) ((android.view.ViewGroup) overlay).getChildAt(i);
        }
        int[] b = new int[2], r = new int[2];
        board.getLocationInWindow(b);
        ripple.getLocationInWindow(r);
        PointF c = board.getCellCenter(cell.getPosition());
        float x = c.x + b[0] - r[0], y = c.y + b[1] - r[1];
        long t = SystemClock.uptimeMillis();
        ripple.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, liftOff ? y - board.getHeight() : y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void key(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static final int[] VALUES = {ViewIds.value1, ViewIds.value2, ViewIds.value3, ViewIds.value4, ViewIds.value5,
            ViewIds.value6, ViewIds.value7, ViewIds.value8, ViewIds.value9};

    @Test
    public void newGameFromTheMenuPlaysToCongrats() throws Exception {
        MainActivity main = LaunchTest.launch();
        MimevelPuzzleView board = startNewGame(main);
        View root = board.getRootView();
        PuzzleState puzzle = board.getPuzzle();
        // The game menu is built from its resource.
        assertTrue(shadowOf(main).getOptionsMenu().findItem(ViewIds.menuNewGame).isVisible());
        // Pause covers the board with the message until resumed.
        key(root, ViewIds.pause);
        assertNotNull(main.findViewById(ViewIds.message));
        main.findViewById(ViewIds.secondButton).performClick();
        idle();
        assertTrue(root.findViewById(ViewIds.KEYPAD).isEnabled());
        PuzzleState.Cell first = null;
        for (PuzzleState.Cell cell : puzzle.getCells())
            if (!cell.isGiven()) { first = cell; break; }

        // A note: pencil on, digit, tap; then pencil off again.
        int digit = first.getSolution();
        key(root, ViewIds.pencil);
        key(root, VALUES[digit]);
        tap(board, first);
        assertTrue(first.getCandidates().contains(digit));
        assertEquals(-1, first.getValue());
        key(root, ViewIds.pencil);

        // The digit, undone and redone.
        tap(board, first);
        assertEquals(digit, first.getValue());
        key(root, ViewIds.undo);
        assertEquals(-1, first.getValue());
        key(root, ViewIds.redo);
        assertEquals(digit, first.getValue());
        // The eraser takes it out again; the loop below puts it back.
        key(root, ViewIds.clear);
        tap(board, first);
        assertEquals(-1, first.getValue());
        digit = -1;

        // Digit first: each digit is chosen once and placed in every cell it solves.
        for (int d = 0; d < 9; d++) {
            if (d != digit) key(root, VALUES[d]);
            digit = d;
            for (PuzzleState.Cell cell : puzzle.getCells())
                if (cell.getValue() == -1 && cell.getSolution() == d) tap(board, cell);
        }
        assertTrue(puzzle.isSolved());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        assertNotNull(main.findViewById(ViewIds.statsTotalTime));
        main.findViewById(ViewIds.congratsButton).performClick();
        idle();
        assertNotNull(main.findViewById(ViewIds.button_start_game));
    }

    @Test
    public void aTouchLiftedOffTheBoardEntersNothing() throws Exception {
        MainActivity main = LaunchTest.launch();
        MimevelPuzzleView board = startNewGame(main);
        PuzzleState.Cell empty = board.getPuzzle().getEditableCells().get(0);
        // Digit first: the digit is chosen, then the finger goes down on the cell and is lifted off the board.
        key(board.getRootView(), VALUES[empty.getSolution()]);
        tap(board, empty, true);
        assertEquals(-1, empty.getValue());
    }

    @Test
    public void aWrongDigitIsMarkedOnlyByTheCheckAgainstTheSolution() throws Exception {
        MainActivity main = LaunchTest.launch();
        MimevelPuzzleView board = startNewGame(main);
        PuzzleState.Cell cell = enterWrongDigit(board);
        // The automatic check after the move looks for contradictions only: there are none.
        assertFalse(cell.isError());
        // The check key compares with the solution, and the board crosses the digit out.
        key(board.getRootView(), ViewIds.check);
        assertTrue(cell.isError());
        assertTrue(board.getPuzzle().getCrossedCells().contains(cell.getPosition()));
        // Back leaves the game for the new-game screen.
        main.onBackPressed();
        idle();
        assertNotNull(main.findViewById(ViewIds.button_start_game));
    }

    @Test
    public void underIncorrectEntriesAWrongDigitIsCrossedUntilErased() throws Exception {
        MainActivity main = LaunchTest.launch();
        SettingsActivityTest.choose(SettingsActivityTest.screen(SettingsActivityTest.open("mimevel.prefs.PREFS_ASSISTANCE")
                .get()).findPreference("auto_error_checking"), "INCORRECT");
        MimevelPuzzleView board = startNewGame(main);
        PuzzleState.Cell cell = enterWrongDigit(board);
        assertTrue(board.getPuzzle().getCrossedCells().contains(cell.getPosition()));
        key(board.getRootView(), ViewIds.clear);
        tap(board, cell);
        assertEquals(-1, cell.getValue());
        assertFalse(board.getPuzzle().hasMarks());
    }

    /** Enters from the keypad, into the first cell that takes one, a wrong digit that breaks no rule. */
    public static PuzzleState.Cell enterWrongDigit(MimevelPuzzleView board) {
        PuzzleState possible = new PuzzleState(board.getPuzzle());
        possible.fillCandidates();
        for (PuzzleState.Cell cell : board.getPuzzle().getCells())
            for (int wrong = 0; wrong < 9 && !cell.isGiven(); wrong++)
                if (wrong != cell.getSolution() && possible.getCell(cell.getPosition()).hasCandidate(wrong)) {
                    key(board.getRootView(), VALUES[wrong]);
                    tap(board, cell);
                    assertEquals(wrong, cell.getValue());
                    return cell;
                }
        throw new AssertionError("no cell takes a wrong digit without a contradiction");
    }


    @Test
    public void aFingerTapOnADigitKeyEntersThatDigit() throws Exception {
        MainActivity main = LaunchTest.launch();
        MimevelPuzzleView board = startNewGame(main);
        PuzzleState.Cell cell = board.getPuzzle().getEditableCells().get(0);
        View key = board.getRootView().findViewById(VALUES[cell.getSolution()]);
        float x = key.getWidth() / 2f, y = key.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        tap(board, cell);
        assertEquals(cell.getSolution(), cell.getValue());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDigitKeysDrawDifferently() throws Exception {
        MainActivity main = LaunchTest.launch();
        View root = startNewGame(main).getRootView();
        View one = root.findViewById(ViewIds.value1), two = root.findViewById(ViewIds.value2);
        Bitmap first = Bitmap.createBitmap(one.getWidth(), one.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(one.getWidth(), one.getHeight(), Bitmap.Config.ARGB_8888);
        one.draw(new Canvas(first));
        two.draw(new Canvas(second));
        assertFalse(first.sameAs(second));
    }

}
