/*
 * Fills the table with the puzzle's digits through OpBase, which keeps the resulting difference
 * for undo and redo; only that difference is serialized, so a read-back op has no puzzle.
 */
package app.solver.ops;

import app.model.Puzzle;
import app.model.PuzzleState;
import app.undo.CommandCodec;

public class RevealSolutionOp extends OpBase {

    /**
     * Rebuilds the op from its stored difference through the private constructor.
     */
    public static final CommandCodec SERIALIZER = new Factory() {
        @Override
        protected RevealSolutionOp create(DiffSnapshot diff) {
            return new RevealSolutionOp(diff);
        }
    };

    private Puzzle puzzle;

    private RevealSolutionOp(DiffSnapshot diff) {
        super(diff);
    }

    public RevealSolutionOp(Puzzle puzzle) {
        this.puzzle = puzzle;
    }

    /**
     * Overwrites every cell with the puzzle's solution digit. A size mismatch throws
     * IllegalArgumentException before any cell is touched.
     */
    @Override
    protected void apply(PuzzleState table) {
        if (table.getSize() != puzzle.getSize())
            throw new IllegalArgumentException();

        for (PuzzleState.Cell cell : table.getCells())
            cell.setValue(puzzle.getDigit(cell.getPosition()));
    }
}
