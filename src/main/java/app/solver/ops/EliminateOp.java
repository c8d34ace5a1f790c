/*
 * For each unsolved cell, removes every value already placed in any of the cell's regions from its
 * candidates, then writes the reduced set back. The public constructor builds a new op, and the
 * codec rebuilds one from a stored DiffSnapshot.
 */
package app.solver.ops;

import app.mimevel.util.GridCell;
import app.model.MutableDigitSet;
import app.model.PuzzleState;
import app.model.Region;
import app.undo.CommandCodec;

/**
 * Removes from every unsolved cell the candidates already placed in one of its regions.
 */
public class EliminateOp extends OpBase {

    public static final CommandCodec SERIALIZER = new Factory() {
        @Override
        protected EliminateOp create(DiffSnapshot diff) {
            return new EliminateOp(diff);
        }
    };

    public EliminateOp() {
    }

    private EliminateOp(DiffSnapshot diff) {
        super(diff);
    }

    @Override
    protected void apply(PuzzleState table) {
        for (PuzzleState.Cell cell : table.unsolvedCells()) {
            MutableDigitSet candidates = cell.getCandidates();
            for (Region region : cell.getRegions())
                for (GridCell other : region) {
                    int value = table.getCell(other).getValue();
                    // A value of -1 marks an empty cell and removes nothing. For example, a cell
                    // with candidates {0,3,5} and a 3 placed in its row keeps {0,5}.
                    if (value != -1)
                        candidates.remove(value);
                }
            cell.setCandidates(candidates);
        }
    }
}
