package com.mimevel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import com.mimevel.app.LaunchTest;
import com.mimevel.app.MainActivity;
import com.mimevel.widget.MimevelPuzzleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.game.ViewIds;
import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.mimevel.storage.PuzzleRecord;
import app.mimevel.util.GridCell;
import app.puzzle.FolderNames;
import codec.PuzzleDecoder;

@RunWith(RobolectricTestRunner.class)
public class EnterCustomPuzzleTest {
    // A puzzle with one solution that no other test saves (the database lives across test classes).
    private static final String GIVENS =
            "64..8....7..216....19....7.9...7...45..9.4..28...3...7.7....39....521..6....9..81";
    private static final String SOLUTION =
            "645789123783216459219453678961872534537964812824135967172648395398521746456397281";

    private static void idle() throws InterruptedException {
        // Real time for the background analysis, clock time for its delayed messages.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** From the main menu, the custom list's add button opens the editor; returns its board. */
    private static MimevelPuzzleView openEditor(MainActivity main) throws InterruptedException {
        main.findViewById(ViewIds.customPuzzlesButton).performClick();
        idle();
        main.findViewById(ViewIds.z).performClick();
        idle();
        return main.findViewById(ViewIds.puzzleViewId);
    }

    /** Pastes the text through the editor's paste dialog. */
    private static void paste(MainActivity main, String text) throws InterruptedException {
        shadowOf(main).clickMenuItem(ViewIds.ACTION_SHARE);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.puzzleEditor)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String subtitle(MainActivity main) {
        return ((TextView) main.findViewById(ViewIds.SUBTITLE)).getText().toString();
    }

    /** From the main menu: add, paste all but one clue, key in the last one, save under a name; the list shows it. */
    @Test
    public void enteredPuzzleWithAUniqueSolutionIsSavedAndListed() throws Exception {
        MainActivity main = LaunchTest.launch();
        MimevelPuzzleView board = openEditor(main);
        paste(main, "." + GIVENS.substring(1));
        // The first clue through the keypad: the digit, then a tap on its cell.
        main.findViewById(ViewIds.value6).performClick();
        ViewGroup overlay = main.findViewById(ViewIds.contentContainer);
        android.view.View ripple = overlay.getChildAt(overlay.getChildCount() - 1);
        int[] b = new int[2], r = new int[2];
        board.getLocationInWindow(b);
        ripple.getLocationInWindow(r);
        PointF c = board.getCellCenter(GridCell.at(0, 0));
        long t = SystemClock.uptimeMillis();
        ripple.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x + b[0] - r[0], c.y + b[1] - r[1], 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c.x + b[0] - r[0], c.y + b[1] - r[1], 0));
        idle();
        assertEquals(PuzzleDecoder.decode(GIVENS), board.getPuzzle().toSolverInput());
        assertEquals("Unique solution", subtitle(main));

        shadowOf(main).clickMenuItem(ViewIds.ACTION_SAVE);
        idle();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(ViewIds.puzzleName)).setText("Entered");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Entered", PuzzleDatabase.getInstance(main).getPuzzleName(
                PuzzleRecord.parse("std_n", "", PuzzleDecoder.decode(GIVENS), PuzzleDecoder.decode(SOLUTION))));
        TextView listed = main.findViewById(ViewIds.game_item_subtitle);
        assertTrue(listed.isShown() && listed.getText().toString().contains("Entered"));
    }

    @Test
    public void puzzleWithTwoSolutionsIsReportedSo() throws Exception {
        MainActivity main = LaunchTest.launch();
        openEditor(main);
        // The solution without a 2x2 rectangle of 6s and 7s in two boxes: they fit either way round.
        paste(main, "534..8912672195348198342567859..1423426853791713924856961537284287419635345286179");
        assertEquals("2 solutions", subtitle(main));
    }

    /** Entering a stored puzzle whose game is in progress and choosing Restart starts that game afresh. */
    @Test
    public void restartingAStoredPuzzleResetsItsGame() throws Exception {
        // GIVENS and SOLUTION with each digit raised by one (9 becomes 1): another puzzle, stored here only.
        String givens = "75..9....8..327....21....8.1...8...56..1.5..39...4...8.8....41....632..7....1..92";
        PuzzleRecord record = PuzzleRecord.parse("std_n", "Stored", PuzzleDecoder.decode(givens), PuzzleDecoder.decode(
                "756891234894327561321564789172983645648175923935246178283759416419632857567418392"));
        MainActivity main = LaunchTest.launch();
        PuzzleDatabase db = PuzzleDatabase.getInstance(main);
        db.savePuzzle(record);
        PuzzleId id = new PuzzleId(FolderNames.forDatabase("std_n"), record.getKey());
        db.saveGame(GameInfo.create(id, new byte[]{1}, 1000, null, null, null, false, false, false));
        openEditor(main);
        paste(main, givens);
        shadowOf(main).clickMenuItem(ViewIds.ACTION_SAVE);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(GameInfo.Status.NOT_STARTED, db.getGame(id).getStatus());
    }

    /** With clipboard reading allowed, a 10x10 puzzle there leaves the new 9x9 grid empty. */
    @Test
    public void aTenByTenPuzzleOnTheClipboardLeavesTheGridEmpty() throws Exception {
        MainActivity main = LaunchTest.launch();
        main.getSharedPreferences("EnterCustomPuzzlePresenter", Context.MODE_PRIVATE).edit()
                .putBoolean("allowClipboardAccess", true).commit();
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "1" + ".".repeat(99)));
        MimevelPuzzleView board = openEditor(main);
        assertEquals(PuzzleDecoder.decode(".".repeat(81)), board.getPuzzle().toSolverInput());
    }

    @Test
    public void editorsTitleStandsOutFromItsBar() throws Exception {
        MainActivity main = LaunchTest.launch();
        openEditor(main);
        Toolbar bar = main.findViewById(app.flow.ViewIds.rootId);
        TextView title = null;
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof TextView && ((TextView) bar.getChildAt(i)).getText().equals(bar.getTitle()))
                title = (TextView) bar.getChildAt(i);
        int barColor = ((ColorDrawable) bar.getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), barColor) >= 3);
    }
}
