package app.solver.ops;

import app.mimevel.util.GridCell;
import app.model.DigitSet;
import app.model.MutableDigitSet;
import app.model.PuzzleState;
import app.model.Region;
import app.undo.CommandCodec;

/**
 * Repeatedly fills each hidden single: a digit that only one cell of a region can still take. A
 * cell's candidates are the ones entered, or every digit not yet placed around it when none are.
 */
public class HiddenSingleOp extends OpBase {

    public static final CommandCodec SERIALIZER = new Factory() {
        @Override
        protected HiddenSingleOp create(DiffSnapshot diff) {
            return new HiddenSingleOp(diff);
        }
    };

    public HiddenSingleOp() {
    }

    private HiddenSingleOp(DiffSnapshot diff) {
        super(diff);
    }

    public static boolean isApplicable(PuzzleState table) {
        return placeOne(table, false);
    }

    private static DigitSet candidatesOf(PuzzleState table, PuzzleState.Cell cell) {
        MutableDigitSet candidates = cell.getCandidates();
        if (!candidates.isEmpty())
            return candidates;
        candidates = MutableDigitSet.upTo(table.getDigitCount());
        for (Region region : cell.getRegions())
            for (GridCell other : region) {
                int value = table.getCell(other).getValue();
                if (value != -1)
                    candidates.remove(value);
            }
        return candidates;
    }

    /**
     * Finds a hidden single and, when place is set, fills it and removes the digit from the
     * candidates of the cell's regions.
     */
    private static boolean placeOne(PuzzleState table, boolean place) {
        for (Region region : table.getRegions()) {
            for (int digit = 0; digit < table.getDigitCount(); digit++) {
                PuzzleState.Cell single = null;
                int count = 0;
                for (GridCell position : region) {
                    PuzzleState.Cell cell = table.getCell(position);
                    if (cell.getValue() == digit) {
                        count = 2;
                        break;
                    }
                    if (!cell.isSolved() && candidatesOf(table, cell).contains(digit)) {
                        single = cell;
                        count++;
                    }
                }
                if (count != 1)
                    continue;
                if (place) {
                    single.setValue(digit);
                    for (Region other : single.getRegions())
                        for (GridCell position : other)
                            table.getCell(position).removeCandidate(digit);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void apply(PuzzleState table) {
        while (placeOne(table, true)) {
        }
    }
}
