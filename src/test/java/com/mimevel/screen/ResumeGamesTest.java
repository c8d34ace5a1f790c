/*
 * Tests the in-progress games list and the game selection screen; the same class also serves as a
 * helper for other tests in this package. `start` launches MainActivity and reaches its private
 * ScreenManager by reflection. It then registers a listener that appends the presenter of each
 * newly bound screen to `bound`, so the last element is always the screen on top. `puzzles` looks
 * up a family's stored puzzle ids, and `idle` lets both background threads and main-looper
 * messages run.
 */
package com.mimevel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.flow.Presenter;
import app.flow.ScreenDefinition;
import app.flow.ViewListener;
import app.game.GameVariant;
import app.game.ViewIds;
import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.model.Level;
import app.puzzle.StorageFactory;
import app.screen.ScreenManager;
import com.mimevel.app.LaunchTest;
import com.mimevel.app.MainActivity;
import navigation.Direction;

@RunWith(RobolectricTestRunner.class)
public class ResumeGamesTest {

    /**
     * The app's shared database, so games saved here before `start` show up in the launched app.
     */
    final PuzzleDatabase db = PuzzleDatabase.getInstance(RuntimeEnvironment.getApplication());
    /**
     * Filled in binding order; callers read the last element as the current screen.
     */
    final List<Presenter> bound = new ArrayList<>();
    MainActivity main;

    /**
     * Fifty rounds of a real 10 ms sleep give background threads time, and each looper idle then
     * runs what they posted.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the app and records the presenter of every screen bound from then on. */
    ScreenManager start() throws Exception {
        main = LaunchTest.launch();
        // The ScreenManager is a private field of MainActivity, so reflection is the only way to
        // reach it.
        Field f = MainActivity.class.getDeclaredField("screenManager");
        f.setAccessible(true);
        ScreenManager screens = (ScreenManager) f.get(main);
        // Only binding is recorded; shown and hidden events are ignored.
        screens.addViewListener(new ViewListener() {
            public void onViewBound(ScreenDefinition s, Direction d, Presenter p, View v) { bound.add(p); }
            public void onViewShown(ScreenDefinition s, Direction d, Presenter p, View v) {}
            public void onViewHidden(ScreenDefinition s, Direction d, Presenter p, View v) {}
        });
        return screens;
    }

    /**
     * The family is a name such as a variant's display name for a level.
     */
    List<PuzzleId> puzzles(String family) {
        return StorageFactory.getStorage(RuntimeEnvironment.getApplication(), family).getPuzzles();
    }

    RecyclerView list() {
        return main.findViewById(ViewIds.t1);
    }

    @Test
    public void discardFromTheResumeListAsksFirst() throws Exception {
        // Two started games, each with a timer of 1000, so the resume list has at least two rows.
        List<PuzzleId> ids = puzzles("sqy_a_1");
        for (int i = 0; i < 2; i++)
            db.saveGame(GameInfo.create(ids.get(i), new byte[]{1}, 1000, null, null, null, false, false, false));
        start();
        main.findViewById(ViewIds.resumeButton).performClick();
        idle();
        InProgressGamesFragment screen = (InProgressGamesFragment) bound.get(bound.size() - 1);
        int count = list().getAdapter().getItemCount();
        // At least two rather than exactly two, since the database may already hold games of other
        // tests.
        assertTrue(count >= 2);

        // Long click selects a row; discard asks and changes nothing until confirmed.
        RecyclerView.ViewHolder row = list().findViewHolderForAdapterPosition(0);
        // A long click starts selection; the selected id is then read back from the screen.
        row.itemView.performLongClick();
        PuzzleId chosen = (PuzzleId) screen.getSelection().getSelected().iterator().next();
        screen.handleMenuItem(null, ViewIds.action_discard);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Before confirming, the chosen game must still count as started.
        assertFalse(db.getGame(chosen).isNotStarted());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(db.getGame(chosen).isNotStarted());
        // After Yes the game is reset to not started and its row leaves the list.
        assertEquals(count - 1, list().getAdapter().getItemCount());
    }

    @Test
    public void selectGameListsTheChosenLevelAndOpensOne() throws Exception {
        ScreenManager screens = start();
        // Opens at level seven, then switches the spinner to level eight to check that the list
        // follows the choice.
        screens.getHost().push(new SelectGameKey(GameVariant.STANDARD_X, Level.SEVEN));
        idle();
        assertTrue(bound.get(bound.size() - 1) instanceof SelectGameScreen);
        // The filter menu on the screen's own toolbar.
        ((androidx.appcompat.widget.Toolbar) main.findViewById(ViewIds.filterToolbar)).getMenu()
                .performIdentifierAction(ViewIds.menuFilterAll, 0);
        ((android.widget.Spinner) main.findViewById(ViewIds.levelSpinner)).setSelection(Level.EIGHT.ordinal());
        // The spinner position is taken from Level's ordinal, so its entries are assumed to follow
        // Level's order.
        idle();
        List<PuzzleId> eight = puzzles(GameVariant.STANDARD_X.getDisplayName(Level.EIGHT));
        // With the all filter, the list shows every stored puzzle of the level-eight family.
        assertEquals(eight.size(), list().getAdapter().getItemCount());

        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        GamePresenter game = (GamePresenter) bound.get(bound.size() - 1);
        assertTrue(eight.contains(game.getArgs().getParcelable("puzzleId")));
    }
}
