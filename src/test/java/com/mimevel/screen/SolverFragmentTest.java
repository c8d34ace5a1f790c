package com.mimevel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.mimevel.app.LaunchTest;
import com.mimevel.app.MainActivity;
import com.mimevel.app.PlayGameTest;
import com.mimevel.widget.MimevelPuzzleView;

import app.game.ViewIds;
import app.model.Puzzle2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SolverFragmentTest {

    @Test
    public void hintPanelExplainsAMoveAndApplyingItSetsTheDigit() throws Exception {
        MainActivity main = LaunchTest.launch();
        MimevelPuzzleView board = PlayGameTest.startNewGame(main);
        Puzzle2 puzzle = board.getPuzzle();
        String before = puzzle.getEncodedState();

        assertTrue(shadowOf(main).clickMenuItem(ViewIds.menuShowHint));
        PlayGameTest.idle();
        View forward = main.findViewById(ViewIds.hint_forward);
        int steps = 0;
        while (main.findViewById(ViewIds.hint_forward) != null) {
            assertTrue(forward.isEnabled());
            forward.performClick();
            PlayGameTest.idle();
            assertTrue(++steps < 50);
        }
        assertTrue(steps > 1);
        int changed = 0;
        for (Puzzle2.Cell cell : puzzle.getCells()) {
            if (cell.getValue() != -1 && !cell.isGiven()) {
                assertEquals(cell.getSolution(), cell.getValue());
                changed++;
            }
        }
        assertEquals(1, changed);
    }

    @Test
    public void theStepThatMarksWrongEntriesCrossesAWrongDigit() throws Exception {
        MainActivity main = LaunchTest.launch();
        MimevelPuzzleView board = PlayGameTest.startNewGame(main);
        Puzzle2.Cell cell = PlayGameTest.enterWrongDigit(board);

        assertTrue(shadowOf(main).clickMenuItem(ViewIds.menuShowHint));
        PlayGameTest.idle();
        assertFalse(board.getPuzzle().getCrossedCells().contains(cell.getPosition()));
        main.findViewById(ViewIds.hint_forward).performClick();
        PlayGameTest.idle();
        assertTrue(board.getPuzzle().getCrossedCells().contains(cell.getPosition()));
    }
}
