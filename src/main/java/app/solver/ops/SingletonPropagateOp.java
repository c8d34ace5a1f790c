/*
 * Repeatedly fills unsolved cells that have exactly one candidate and removes that digit from the
 * candidates of every cell in their regions. apply keeps making passes until a pass changes
 * nothing, because each removal can leave a neighbour with a single candidate. hasSingleton lets
 * callers check for such a cell first.
 */
package app.solver.ops;

import app.mimevel.util.GridCell;
import app.model.DigitSet;
import app.model.PuzzleState;
import app.model.Region;
import app.undo.CommandCodec;

public class SingletonPropagateOp extends OpBase {

    public static final CommandCodec SERIALIZER = new Factory() {
        @Override
        protected SingletonPropagateOp create(DiffSnapshot diff) {
            return new SingletonPropagateOp(diff);
        }
    };

    public SingletonPropagateOp() {
    }

    private SingletonPropagateOp(DiffSnapshot diff) {
        super(diff);
    }

    public static boolean isSingleton(PuzzleState.Cell cell) {
        return hasSingleValue(cell);
    }

    public static boolean hasSingleton(PuzzleState table) {
        return table.unsolvedCells().stream().anyMatch(new SingleCandidateCellPredicate());
    }

    private static void removeValue(PuzzleState.Cell cell, int value) {
        PuzzleState table = cell.getPuzzle();
        for (Region region : cell.getRegions()) {
            for (GridCell coord : region) {
                PuzzleState.Cell other = table.getCell(coord);
                // Checked first because toggleCandidate would add the digit to a cell that lacks
                // it.
                if (other.hasCandidate(value))
                    other.toggleCandidate(value);
            }
        }
    }

    private static boolean hasSingleValue(PuzzleState.Cell cell) {
        return cell.getCandidates().size() == 1;
    }

    private static boolean propagateSingle(PuzzleState.Cell cell) {
        DigitSet ds = cell.getCandidates();
        if (ds.size() != 1)
            return false;

        int value = ds.min();
        cell.setValue(value);
        removeValue(cell, value);

        return true;
    }

    @Override
    protected void apply(PuzzleState table) {
        boolean changed;
        // Example: A has {4} and neighbour B has {4,7}. Setting A to 4 leaves B with {7}, so B is
        // set to 7 later in the same pass or in the next one, and a pass that finds no single
        // candidate ends the loop.
        do {
            changed = false;
            for (PuzzleState.Cell cell : table.unsolvedCells()) {
                if (propagateSingle(cell))
                    changed = true;
            }
        } while (changed);
    }
}
