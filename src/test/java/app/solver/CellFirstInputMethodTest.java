/*
 * Drives the cell-first and automatic input methods against a small board that routes every
 * command through an OpRegistry history. The tests then check cell values and candidates after
 * entry, undo and redo. TestBoard ignores the display callbacks and only reads cells and executes
 * commands. That leaves all observable state in the PuzzleState and the history. Each test loads
 * the first puzzle of the std_n_1 storage and works on its first editable cell.
 */
package app.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mimevel.storage.PuzzleId;
import app.mimevel.util.GridCell;
import app.model.Bookmarks;
import app.model.CellValue;
import app.model.PuzzleState;
import app.model.Region;
import app.puzzle.GameStorage;
import app.puzzle.StorageFactory;
import app.solver.ops.OpContext;
import app.solver.ops.OpRegistry;
import app.undo.Command;

@RunWith(RobolectricTestRunner.class)
public class CellFirstInputMethodTest {

    /** The keypad host: runs commands on the history, as GameKeypadScreen does. */
    static class TestBoard implements InputTarget {
        final PuzzleState puzzle;
        final OpRegistry history;

        TestBoard(PuzzleState puzzle) {
            this.puzzle = puzzle;
            // The context hands commands the shared puzzle, so anything a command changes is
            // visible to the assertions.
            this.history = new OpRegistry(new OpContext() {
                public PuzzleState getTable() { return puzzle; }
                public Bookmarks getLookup() { return null; }
                // Gathers, from every region that contains key, the cells still carrying the
                // candidate flag. The key itself is included when it has the candidate. A cell
                // shared by two regions appears once because the result is a set.
                public Set<GridCell> keysWithFlag(GridCell key, int flag) {
                    Set<GridCell> set = new HashSet<>();
                    for (Region region : puzzle.getCell(key).getRegions())
                        for (GridCell cell : region)
                            if (puzzle.getCell(cell).hasCandidate(flag)) set.add(cell);
                    return set;
                }
            });
        }

        public void setDigitChecked(int digit, boolean checked) {}
        public void setClearChecked(boolean checked) {}
        public CellValue getCellValue(GridCell cell) { return puzzle.getCellValue(cell); }
        /**
         * The only callback with an effect: commands run through the history, so each test can
         * undo and redo them afterwards.
         */
        public boolean onCommand(Command command) { return history.execute(command); }
        public void highlightDigit(Integer digit) {}
        /**
         * Accepts every mode switch so the input method is never blocked.
         */
        public boolean selectInputMethod(EntryMode mode) { return true; }
        public void markCell(GridCell cell) {}
        public boolean isCellGiven(GridCell cell) { return puzzle.getCell(cell).isGiven(); }
        public void setPencilMode(boolean isPencil) {}
    }

    @Test
    public void entersADigitInTheTouchedCellThenUndoAndRedo() {
        GameStorage storage = StorageFactory.getStorage(RuntimeEnvironment.getApplication(), "std_n_1");
        PuzzleState puzzle = storage.getPuzzle((PuzzleId) storage.getPuzzles().get(0));
        TestBoard board = new TestBoard(puzzle);
        GridCell cell = puzzle.getEditableCells().get(0).getPosition();

        InputMethod solver = new CellFirstInputMethod(board, 9);
        // Touching the cell first selects it; the digit entered next lands in that cell.
        solver.applyTouchUp(cell, false);
        solver.enterValue(4);
        assertEquals(4, puzzle.getCell(cell).getValue());

        board.history.undo();
        // Undo returns the cell to -1, the value an empty cell reports.
        assertEquals(-1, puzzle.getCell(cell).getValue());
        board.history.redo();
        assertEquals(4, puzzle.getCell(cell).getValue());
    }

    @Test
    public void undoingAnEntryGivesItsNoteBackToTheOtherCells() {
        GameStorage storage = StorageFactory.getStorage(RuntimeEnvironment.getApplication(), "std_n_1");
        PuzzleState puzzle = storage.getPuzzle((PuzzleId) storage.getPuzzles().get(0));
        TestBoard board = new TestBoard(puzzle);
        GridCell cell = puzzle.getEditableCells().get(0).getPosition();
        // Picks the last editable cell, other than cell, in cell's first region and gives it
        // candidate 4, so entering 4 in cell has a note to remove.
        PuzzleState.Cell other = null;
        for (GridCell position : puzzle.getCell(cell).getRegions()[0])
            if (!position.equals(cell) && puzzle.getCell(position).isEditable()) other = puzzle.getCell(position);
        other.toggleCandidate(4);

        InputMethod solver = new CellFirstInputMethod(board, 9);
        solver.applyTouchUp(cell, false);
        solver.enterValue(4);
        // Entering 4 removes the 4 from the peer's notes, and undoing the entry must put that note
        // back.
        assertFalse(other.hasCandidate(4));
        board.history.undo();
        assertTrue(other.hasCandidate(4));
    }

    @Test
    public void pencilModeChosenBeforeAnyDigitEntersANote() {
        GameStorage storage = StorageFactory.getStorage(RuntimeEnvironment.getApplication(), "std_n_1");
        PuzzleState puzzle = storage.getPuzzle((PuzzleId) storage.getPuzzles().get(0));
        GridCell cell = puzzle.getEditableCells().get(0).getPosition();

        // Pencil mode and the digit are chosen before any cell is touched. The touch then applies
        // 4 as a note, so the value stays -1 and candidate 4 is set.
        InputMethod solver = AutomaticInputMethod.create(new TestBoard(puzzle), 9);
        solver.togglePencil();
        solver.enterValue(4);
        solver.applyTouchUp(cell, false);
        assertEquals(-1, puzzle.getCell(cell).getValue());
        assertTrue(puzzle.getCell(cell).hasCandidate(4));
    }
}
