/*
 * Checks PuzzleSolver on one standard 81-character puzzle. solve must give the known solution, and
 * findUniqueSolution must return null once two clues are cleared and the grid has more than one
 * solution. A blank X-variant grid must be solved with all nine digits on the anti-diagonal.
 */
package solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import app.model.Puzzle;
import codec.PuzzleDecoder;
import codec.PuzzleEncoder;

public class PuzzleSolverTest {
    static final String PUZZLE = "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";
    static final String SOLUTION = "534678912672195348198342567859761423426853791713924856961537284287419635345286179";

    @Test
    public void solvesStandardPuzzleGivenAsText() {
        Puzzle solution = PuzzleSolver.solve(PuzzleDecoder.decode(PUZZLE));
        assertEquals(SOLUTION, PuzzleEncoder.format(solution));
    }

    @Test
    public void tellsTwoSolutionsFromUnique() {
        Puzzle puzzle = PuzzleDecoder.decode(PUZZLE);
        // With all of its clues the puzzle has one solution, so a result is expected.
        assertNotNull(PuzzleSolver.findUniqueSolution(puzzle));

        // Row 8's 4 and 5 close a rectangle 4/5 over columns 4 and 9 with row 7: without them
        // the two digits can swap.
        puzzle.clearDigitAt(7, 3);
        // The indices are zero-based (row, column): (7, 3) and (7, 8) are row 8, columns 4 and 9,
        // where the text has 4 and 5.
        puzzle.clearDigitAt(7, 8);
        assertNull(PuzzleSolver.findUniqueSolution(puzzle));
        // solve still returns a grid when several solutions exist; only findUniqueSolution
        // refuses.
        assertNotNull(PuzzleSolver.solve(puzzle));
    }

    @Test
    public void solutionKeepsDiagonalsOfXVariant() {
        Puzzle solution = PuzzleSolver.solve(PuzzleDecoder.decode(
                "................................................................................." + "||X"));
        java.util.Set<Integer> diagonal = new java.util.HashSet<>();
        // Row i with column 8 - i walks the diagonal from top right (0, 8) to bottom left (8, 0).
        for (int i = 0; i < 9; i++)
            diagonal.add(solution.getDigitAt(i, 8 - i));
        assertEquals(9, diagonal.size());
    }
}
