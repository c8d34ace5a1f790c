package app.solver.ops;

import app.undo.History;
import app.undo.StackCompactors;

public class OpRegistry extends History {

    public OpRegistry(OpContext context) {
        super(context, StackCompactors.latestFirstCompactor(), StackCompactors.oldestFirstCompactor());

        // These ids identify command types in stored history. An id must never be reassigned or
        // reused for another class, and id 8 is left unused. Ids 2, 6, 9, 10 and 13 belonged to
        // input-method commands (ManualMarker, DigitFirstMarker, ColorTheme, DigitHighlightMode,
        // HyperSymmetryTag) that are not in the source; they stay reserved.
        register(0, FlushOp.class, FlushOp.SERIALIZER);
        register(1, FillCandidatesOp.class, FillCandidatesOp.SERIALIZER);
        register(3, ResetOp.class, ResetOp.SERIALIZER);
        register(4, ClearCellCommand.class, ClearCellCommand.SERIALIZER);
        register(5, EnterValueCommand.class, EnterValueCommand.SERIALIZER);
        register(7, SetCandidatesCommand.class, SetCandidatesCommand.SERIALIZER);


        register(11, ClearAllOp.class, ClearAllOp.SERIALIZER);
        register(12, PushBookmarkCommand.class, PushBookmarkCommand.SERIALIZER);
        register(14, RevealSolutionOp.class, RevealSolutionOp.SERIALIZER);

        // AssignOp exposes its codec as FACTORY rather than SERIALIZER.
        register(15, AssignOp.class, AssignOp.FACTORY);
        register(16, ClearCellsOp.class, ClearCellsOp.SERIALIZER);

        register(17, ToggleCandidatesCommand.class, ToggleCandidatesCommand.SERIALIZER);
        register(18, SingletonPropagateOp.class, SingletonPropagateOp.SERIALIZER);
        register(19, HintOp.class, HintOp.SERIALIZER);
        register(20, HiddenSingleOp.class, HiddenSingleOp.SERIALIZER);
        register(21, RemapOp.class, RemapOp.SERIALIZER);
        register(22, EliminateOp.class, EliminateOp.SERIALIZER);


    }
}
