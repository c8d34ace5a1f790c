/*
 * Clears every cell and reloads it from the puzzle; OpBase keeps the resulting difference for undo
 * and redo, and the puzzle itself is not serialized.
 */
package app.solver.ops;

import app.model.Puzzle;
import app.model.PuzzleState;
import app.undo.CommandCodec;

/**
 * Replaces the whole grid with the digits of another puzzle of the same shape, as given cells.
 */
public class RemapOp extends OpBase {

    public static final CommandCodec SERIALIZER = new Factory() {
        @Override
        protected RemapOp create(DiffSnapshot diff) {
            return new RemapOp(diff);
        }
    };

    private Puzzle puzzle;

    public RemapOp(Puzzle puzzle) {
        this.puzzle = puzzle;
    }

    private RemapOp(DiffSnapshot diff) {
        super(diff);
    }

    @Override
    protected void apply(PuzzleState table) {
        if (table.getSize() != puzzle.getSize())
            throw new IllegalArgumentException();

        for (PuzzleState.Cell cell : table.getCells()) {
            int digit = puzzle.getDigit(cell.getPosition());
            // Bits are cleared first, so a cell whose puzzle digit is -1 ends up fully empty
            // rather than keeping old marks.
            cell.setBits(0);
            if (digit != -1)
                cell.setGivenDigit(digit);
        }
    }
}
