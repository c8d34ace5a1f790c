/*
 * Tests the hint panel on a new game. `playHint` opens the panel from the menu and presses forward
 * until the panel's forward button leaves the view tree, which marks the hint as applied. The
 * tests then check what changed on the board: one placed digit, a crossed wrong digit, or entries
 * and pencil marks that agree with the solution. Two tests fix the dealt game by storing Classic X
 * at level nine as the last choice before starting, and use ResumeGamesTest to reach the game's
 * presenter.
 */
package com.mimevel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.mimevel.app.LaunchTest;
import com.mimevel.app.MainActivity;
import com.mimevel.app.PlayGameTest;
import com.mimevel.widget.MimevelPuzzleView;

import app.game.GameVariant;
import app.game.ViewIds;
import app.mimevel.util.GridCell;
import app.model.PuzzleState;
import app.model.Level;
import app.render.AppSettings;
import app.solver.ops.SetCandidatesCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SolverFragmentTest {

    /** Opens the hint panel and presses forward until the hint is applied and the panel closes. */
    private static int playHint(MainActivity main) throws Exception {
        assertTrue(shadowOf(main).clickMenuItem(ViewIds.menuShowHint));
        PlayGameTest.idle();
        // Looked up once; the same button is clicked until it is no longer found.
        View forward = main.findViewById(ViewIds.hint_forward);
        int steps = 0;
        while (main.findViewById(ViewIds.hint_forward) != null) {
            assertTrue(forward.isEnabled());
            forward.performClick();
            PlayGameTest.idle();
            // Stops an endless panel: a hint needing 50 or more presses fails the test.
            assertTrue(++steps < 50);
        }
        return steps;
    }

    /** Every entry and every pencilled cell agrees with the solution. */
    private static void assertAgreesWithTheSolution(PuzzleState puzzle) {
        // Solved cells must hold their solution; an unsolved cell with marks must keep the
        // solution among them, and an unsolved cell without marks is not checked.
        for (PuzzleState.Cell cell : puzzle.getCells()) {
            if (cell.isSolved())
                assertEquals(cell.getSolution(), cell.getValue());
            else if (!cell.getCandidates().isEmpty())
                assertTrue(cell.toString(), cell.hasCandidate(cell.getSolution()));
        }
    }

    @Test
    public void hintPanelExplainsAMoveAndApplyingItSetsTheDigit() throws Exception {
        MainActivity main = LaunchTest.launch();
        MimevelPuzzleView board = PlayGameTest.startNewGame(main);
        PuzzleState puzzle = board.getPuzzle();

        // More than one press means the panel showed at least one explaining step before applying.
        assertTrue(playHint(main) > 1);
        int changed = 0;
        for (PuzzleState.Cell cell : puzzle.getCells()) {
            // -1 is an empty cell, so this counts digits entered by the player or by the hint;
            // exactly one must appear.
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
        PuzzleState.Cell cell = PlayGameTest.enterWrongDigit(board);

        assertTrue(shadowOf(main).clickMenuItem(ViewIds.menuShowHint));
        PlayGameTest.idle();
        // Opening the panel alone crosses nothing; the first forward step does.
        assertFalse(board.getPuzzle().getCrossedCells().contains(cell.getPosition()));
        main.findViewById(ViewIds.hint_forward).performClick();
        PlayGameTest.idle();
        assertTrue(board.getPuzzle().getCrossedCells().contains(cell.getPosition()));
    }

    /** The first Classic X game of level 9 that New game deals. */
    private static MainActivity classicXLevel9(ResumeGamesTest app) throws Exception {
        // Stored before `start`, so New game deals a Classic X level-nine game and the cell checks
        // below stay fixed.
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setLastGameVariant(GameVariant.STANDARD_X);
        settings.setLastLevel(Level.NINE);
        app.start();
        PlayGameTest.startNewGame(app.main);
        return app.main;
    }

    @Test
    public void withoutPencilMarksTheHintPlacesTheOnlyDigitOfD4() throws Exception {
        MainActivity main = classicXLevel9(new ResumeGamesTest());
        PuzzleState puzzle = ((MimevelPuzzleView) main.findViewById(ViewIds.puzzleViewId)).getPuzzle();
        PuzzleState.Cell d4 = puzzle.getCell(GridCell.at(3, 3));

        playHint(main);
        // With no marks anywhere, the hint's result shows in d4, GridCell (3, 3), as the digit 8.
        assertEquals(8, d4.getValue());
        assertAgreesWithTheSolution(puzzle);
    }

    @Test
    public void withThePossibleDigitsPencilledIntoA1OnlyTheHintAgreesWithTheSolution() throws Exception {
        ResumeGamesTest app = new ResumeGamesTest();
        MainActivity main = classicXLevel9(app);
        GamePresenter game = null;
        // Keeps the last GamePresenter bound, the game New game opened.
        for (Object presenter : app.bound)
            if (presenter instanceof GamePresenter g) game = g;
        PuzzleState possible = new PuzzleState(game.puzzle);
        possible.fillCandidates();
        GridCell a1 = GridCell.at(0, 0);
        // The command puts all possible digits into A1, so the hint starts from a pencilled cell.
        game.handleEvent(new SetCandidatesCommand(a1, possible.getCell(a1).getCandidates()));
        // The snapshot proves that the hint changed the board rather than only explaining.
        String before = game.puzzle.getEncodedState();

        playHint(main);
        assertNotEquals(before, game.puzzle.getEncodedState());
        assertAgreesWithTheSolution(game.puzzle);
    }
}
