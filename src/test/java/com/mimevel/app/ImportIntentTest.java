/*
 * Follows the puzzle import end to end. ImportPuzzleActivity gets a puzzle string as the "puzzle"
 * extra and starts MainActivity with a "cmd" extra that picks the next screen. The test replays
 * that intent in a real MainActivity and checks the board. A puzzle with one solution goes through
 * a naming dialog to "saveAndPlayPuzzle". One with several skips the dialog and goes to
 * "editPuzzle".
 */
package com.mimevel.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mimevel.widget.MimevelPuzzleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.game.ViewIds;
import codec.PuzzleDecoder;

@RunWith(RobolectricTestRunner.class)
public class ImportIntentTest {
    // A puzzle with one solution that no other test saves.
    private static final String PUZZLE =
            "56.847...3.9...6....8.......1..8..4.79.6.2.18.5..3..9.......2....6...8.7...316.59";

    /** Another app hands over a new puzzle; once named, the relaunched MainActivity opens its game. */
    @Test
    public void importedPuzzleOpensItsGame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportPuzzleActivity.class)
                .putExtra("puzzle", PUZZLE);
        ImportPuzzleActivity activity = Robolectric.buildActivity(ImportPuzzleActivity.class, intent).setup().get();
        // Idling the main looper lets the naming dialog appear before it is fetched as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.puzzleName)).setText("Imported");
        // Clicking the positive button with a name entered is what starts MainActivity, and
        // getNextStartedActivity returns that intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("saveAndPlayPuzzle", sent.getStringExtra("cmd"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MimevelPuzzleView board = main.findViewById(ViewIds.puzzleViewId);
        // The board's puzzle, turned back into solver input, must equal the decoded import, so the
        // game shown is the imported one.
        assertEquals(PuzzleDecoder.decode(PUZZLE), board.getPuzzle().toSolverInput());
    }

    /** A puzzle with several solutions opens in the editor. */
    @Test
    public void puzzleWithSeveralSolutionsOpensTheEditor() {
        // Blanking every 8 and 9 leaves a puzzle whose solutions differ by swapping those two
        // digits.
        String several = PUZZLE.replace('8', '.').replace('9', '.');
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportPuzzleActivity.class)
                .putExtra("puzzle", several);
        ImportPuzzleActivity activity = Robolectric.buildActivity(ImportPuzzleActivity.class, intent).setup().get();
        // No looper idle or dialog is needed here, because the editor intent is already started
        // during setup().
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("editPuzzle", sent.getStringExtra("cmd"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The action bar shows the puzzle-entry title, which marks the editor rather than a
        // running game.
        assertEquals(main.getString(app.game.ResourceIds.TITLE_ENTER_PUZZLE), main.getSupportActionBar().getTitle());
        MimevelPuzzleView board = main.findViewById(ViewIds.puzzleViewId);
        assertEquals(PuzzleDecoder.decode(several), board.getPuzzle().toSolverInput());
    }
}
