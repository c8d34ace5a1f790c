package app.solver.ops;

import app.model.DigitSet;
import app.model.PuzzleState;
import app.undo.Command;
import app.undo.CommandCodec;

/**
 * Writes a set of digits into the table with setAll, and optionally clears the flags afterwards
 * or flags the wrong entries.
 */
public class AssignOp extends OpBase {

    public static final CommandCodec FACTORY = new Factory() {
        @Override
        protected AssignOp create(DiffSnapshot diff) {
            return new AssignOp(diff);
        }
    };

    private boolean clearFlag, flag;
    private DigitSet value;


    private AssignOp(DiffSnapshot diff) {
        super(diff);
    }


    private AssignOp(DigitSet value, boolean clearFlag) {
        this.value = value;
        this.clearFlag = clearFlag;
    }

    public static boolean isSet(PuzzleState table) {
        return table.hasFlagged();
    }

    /**
     * Uses the table's pending digits and clears the flags once those digits are written.
     */
    public static AssignOp assignAndClear(PuzzleState table) {
        return new AssignOp(table.pendingDigits(), true);
    }

    public static AssignOp assign(PuzzleState table) {
        return new AssignOp(table.assignDigits(), false);
    }

    /**
     * Uses the table's flag digits and flags the entries that differ from the solution.
     */
    public static Command assignFlag(PuzzleState table) {
        AssignOp op = new AssignOp(table.flagDigits(), false);
        op.flag = true;
        return op;
    }

    @Override
    protected void apply(PuzzleState table) {
        table.setAll(value);
        if (clearFlag)
            table.clearFlags();
        if (flag)
            table.checkErrors(true);
    }
}
