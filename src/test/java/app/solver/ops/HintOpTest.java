/*
 * Applies a parsed tutorial hint as an undoable operation. It checks that the hint writes a digit
 * into one cell and that undo restores the encoded state exactly.
 */
package app.solver.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.mimevel.util.GridCell;
import app.model.PuzzleState;
import sudoku.hints.TutorialPosition;

@RunWith(RobolectricTestRunner.class)
public class HintOpTest {
    @Test
    public void nakedSingleHintSetsItsDigitAndUndoes() {
        // A naked single: r5c1 can only hold 7.
        TutorialPosition hint = TutorialPosition.parse(".5..18.6..1.6..........7.48......9...9.8..6.32....5.....4.2..5...65.98..5..1.....\t[379]5[2379]418[23]6[29]4186[39][23]5[2379][279][369][236][239][239]57148[3678]4[137][237][367][1236]9[1278]5[7]958[47][124]6[127]32[3678][137][379][3679]5[47][178][147][13789][378]4[37]2[36][37]5[1679][137][237]65[347]98[1237][1247]5[237][2379]18[346][2347][2379][24679]\tNAKED_SINGLE\t7\t51");
        PuzzleState table = hint.getPuzzle();
        // The encoded state before the hint is the reference that undo must reproduce character
        // for character.
        String start = table.getEncodedState();
        // Reuses the OpRegistryTest helper, whose context has fresh bookmarks and returns no cells
        // for any candidate flag.
        OpRegistry history = OpRegistryTest.historyOf(table);

        // execute must report success, otherwise the later value check would test an unchanged
        // grid.
        assertTrue(history.execute(new HintOp(hint.getStep())));
        assertEquals(6, table.getCell(GridCell.at(4, 0)).getValue());
        history.undo();
        assertEquals(start, table.getEncodedState());
    }
}
