package app.solver.ops;

import app.undo.History;
import app.undo.StackCompactors;

public class OpRegistry extends History {

    public OpRegistry(OpContext context) {
        super(context, StackCompactors.latestFirstCompactor(), StackCompactors.oldestFirstCompactor());

        // These ids identify command types in stored history. An id must never be reassigned or
        // reused for another class, and id 8 is left unused.
        registerCommand(0, FlushOp.class, FlushOp.SERIALIZER);
        registerCommand(1, ShrinkOp.class, ShrinkOp.SERIALIZER);
        registerCommand(2, ManualMarker.class, ManualMarker.SERIALIZER);
        registerCommand(3, ResetOp.class, ResetOp.SERIALIZER);
        registerCommand(4, CounterOp.class, CounterOp.SERIALIZER);
        registerCommand(5, GroupFlagOp.class, GroupFlagOp.SERIALIZER);
        registerCommand(6, DigitFirstMarker.class, DigitFirstMarker.SERIALIZER);
        registerCommand(7, AutomaticMarker.class, AutomaticMarker.SERIALIZER);

        registerCommand(9, ColorTheme.class, ColorTheme.SERIALIZER);
        registerCommand(10, DigitHighlightMode.class, DigitHighlightMode.SERIALIZER);

        registerCommand(11, ClearAllOp.class, ClearAllOp.SERIALIZER);
        registerCommand(12, EmptyAction.class, EmptyAction.SERIALIZER);
        registerCommand(13, HyperSymmetryTag.class, HyperSymmetryTag.SERIALIZER);
        registerCommand(14, AsteriskSymmetryTag.class, AsteriskSymmetryTag.SERIALIZER);

        // AssignOp exposes its codec as FACTORY rather than SERIALIZER.
        registerCommand(15, AssignOp.class, AssignOp.FACTORY);
        registerCommand(16, ReleaseKeysOp.class, ReleaseKeysOp.SERIALIZER);

        registerCommand(17, ConditionalAssignOp.class, ConditionalAssignOp.SERIALIZER);
        registerCommand(18, SingletonPropagateOp.class, SingletonPropagateOp.SERIALIZER);


    }
}
