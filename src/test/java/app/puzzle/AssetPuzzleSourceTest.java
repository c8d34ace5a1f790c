/*
 * Loads the first puzzle of a bundled asset folder through the storage factory. It checks the
 * puzzle's identifier and variant. It then checks that every cell's stored solution matches what
 * the solver computes from the puzzle alone.
 */
package app.puzzle;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mimevel.storage.PuzzleId;
import app.model.Puzzle;
import app.model.PuzzleState;
import app.model.SudokuVariant;
import app.model.Level;
import solver.PuzzleSolver;

@RunWith(RobolectricTestRunner.class)
public class AssetPuzzleSourceTest {

    @Test
    public void decodesAShippedJigsawPuzzleWithItsSolution() {
        // FolderNames.forAssets builds the folder name from a prefix and a level; the resulting id
        // carries both, as the next assertion shows.
        GameStorage storage = StorageFactory.getStorage(RuntimeEnvironment.getApplication(),
                FolderNames.forAssets("sqy_x", Level.THREE));
        List<PuzzleId> ids = storage.getPuzzles();
        assertEquals("sqy_x_3:1", ids.get(0).toString());

        PuzzleState puzzle = storage.getPuzzle(ids.get(0));
        assertEquals(SudokuVariant.JIGSAW_X, puzzle.getVariant());
        // The solver works only from the puzzle, not from the stored solutions, so the 81-cell
        // loop below cross-checks the two independently.
        Puzzle solution = PuzzleSolver.findUniqueSolution(puzzle.getPuzzle());
        for (int row = 0; row < 9; row++)
            for (int column = 0; column < 9; column++)
                assertEquals(solution.getDigitAt(row, column),
                        puzzle.getCellAt(row, column).getSolution());
    }
}
