/*
 * Tests PuzzleState on one 9x9 puzzle. An entry that clashes in its row is reported as an error on
 * that cell alone. Board shading alternates by 3x3 box. A placed value hides a cell's candidates
 * until the value is cleared.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.mimevel.util.GridCell;
import codec.PuzzleDecoder;

public class PuzzleStateTest {
    @Test
    public void entryBreakingRowIsReportedAsError() {
        PuzzleState game = new PuzzleState(PuzzleDecoder.decode(
                "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79"),
                PuzzleDecoder.decodeGrid(
                "534678912672195348198342567859761423426853791713924856961537284287419635345286179"));
        PuzzleState.Cell entry = game.getCell(GridCell.at(0, 2));
        entry.setValue(4); // a 5: row 1 already starts with 5
        assertFalse(game.isValid());
        // checkErrors returns true because it found an error, and it marks the offending cell. The
        // neighbour at (0,3), empty in the puzzle, stays unmarked.
        assertTrue(game.checkErrors(false));
        assertTrue(entry.isError());
        assertFalse(game.getCell(GridCell.at(0, 3)).isError());
    }

    @Test
    public void boardShadesFollowTheBoxesNotTheSolution() {
        PuzzleState game = new PuzzleState(PuzzleDecoder.decode(
                "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79"),
                PuzzleDecoder.decodeGrid(
                "534678912672195348198342567859761423426853791713924856961537284287419635345286179"));
        assertEquals(2, game.getTileStyle());
        for (PuzzleState.Cell cell : game.getCells()) {
            GridCell p = cell.getPosition();
            // The shade index is (box row + box column) mod 2. For example, the cell at row 4,
            // column 1 sits in box (1, 0) and gets shade 1.
            assertEquals((p.row / 3 + p.column / 3) % 2, game.getTileIndex(cell));
        }
    }

    @Test
    public void aFilledCellHidesItsMarksFromTheTechniquesUntilCleared() {
        PuzzleState game = new PuzzleState(PuzzleDecoder.decode(
                "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79"), null);
        PuzzleState.Cell cell = game.getCell(GridCell.at(0, 2));
        cell.toggleCandidate(1);
        cell.setValue(3);
        assertFalse(cell.hasCandidate(1));
        // Setting -1 clears the value, after which candidate 1 shows again.
        cell.setValue(-1);
        assertTrue(cell.hasCandidate(1));
    }
}
