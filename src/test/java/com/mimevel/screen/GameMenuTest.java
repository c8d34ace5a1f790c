/*
 * Tests of the game screen's options menu, driven through a ResumeGamesTest instance. That helper
 * starts the app and collects every bound presenter, so the last one in `app.bound` is the screen
 * on top. Each test pushes a GameKey for a stored puzzle and acts on the GamePresenter it gets
 * back. It clicks menu ids through the activity's shadow and answers whatever dialog ShadowDialog
 * reports as latest. Between steps, ResumeGamesTest.idle() lets background work and main-looper
 * messages finish. As these tests use them, menuEmptyAction places a bookmark that menuHint rolls
 * back to, menuAbout shares the board, and menuHelp opens the colour list.
 */
package com.mimevel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.List;

import com.mimevel.app.PlayGameTest;
import com.mimevel.app.SettingsActivityTest;
import com.mimevel.widget.MimevelPuzzleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.game.GameVariant;
import app.game.ViewIds;
import app.mimevel.storage.PuzzleId;
import app.model.PuzzleState;
import app.model.Level;
import app.render.AppSettings;
import app.render.PrimaryColor;
import app.screen.ScreenManager;
import app.solver.ops.EnterValueCommand;

@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {

    /**
     * Helper object, not a running test: `open` fills its `main` and `bound`, and later steps read
     * them.
     */
    private final ResumeGamesTest app = new ResumeGamesTest();
    private ScreenManager screens;

    /** Opens the game of the puzzle and dismisses the first-game notice if it shows. */
    private GamePresenter open(PuzzleId id) throws Exception {
        // A fresh start on each call, so `screens` and `app.main` always belong to the latest
        // launch.
        screens = app.start();
        screens.getHost().push(new GameKey(id));
        ResumeGamesTest.idle();
        // The latest dialog may be null or a stale one that is no longer showing; only a showing
        // one is dismissed.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ResumeGamesTest.idle();
        }
        // Relies on the game screen being the last screen bound after the push and the optional
        // notice.
        return (GamePresenter) app.bound.get(app.bound.size() - 1);
    }

    /** Enters the cell's solution as the keypad does, through the game's history. */
    private static PuzzleState.Cell enter(GamePresenter game, int index) {
        // Editable cells only, so a given is never overwritten; the index picks a cell in the
        // list's order.
        PuzzleState.Cell cell = game.puzzle.getEditableCells().get(index);
        // Going through handleEvent records the move in the game's history, which the undo check
        // later depends on.
        game.handleEvent(new EnterValueCommand(cell.getPosition(), cell.getSolution()));
        return cell;
    }

    @Test
    public void aLeftGameReopensFromResumeWithItsEntriesHistoryAndBookmarks() throws Exception {
        // Needs at least four stored Classic X level-nine puzzles in that family.
        PuzzleId id = app.puzzles(GameVariant.STANDARD_X.getDisplayName(Level.NINE)).get(3);
        GamePresenter game = open(id);
        PuzzleState.Cell first = enter(game, 0);
        // The bookmark falls between the two entries, so only the second comes after it.
        assertTrue(shadowOf(app.main).clickMenuItem(ViewIds.menuEmptyAction));
        PuzzleState.Cell second = enter(game, 1);
        // Advances the main looper's clock by two seconds so messages delayed up to then run
        // before the game is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        game.onLeaveGame2();
        ResumeGamesTest.idle();

        app.main.findViewById(ViewIds.resumeButton).performClick();
        ResumeGamesTest.idle();
        // Resume may open the game at once or show the in-progress list; in the list case the test
        // picks the row of this puzzle.
        if (app.bound.get(app.bound.size() - 1) instanceof InProgressGamesFragment list) {
            list.onItemClicked(list.findItem(id));
            ResumeGamesTest.idle();
        }
        GamePresenter again = (GamePresenter) app.bound.get(app.bound.size() - 1);
        // The reopened presenter must carry the same puzzle id under the "puzzleId" argument.
        assertEquals(id, again.getArgs().getParcelable("puzzleId"));
        PuzzleState.Cell a = again.puzzle.getCell(first.getPosition()), b = again.puzzle.getCell(second.getPosition());
        assertEquals(first.getSolution(), a.getValue());
        assertEquals(second.getSolution(), b.getValue());
        // The bookmark placed before leaving must still be there, checked as a non-empty
        // hintTracker.
        assertFalse(again.hintTracker.isEmpty());
        // One undo takes back only the later entry (-1 is an empty cell), so the history came back
        // in its order.
        assertTrue(again.history.undo());
        assertEquals(-1, b.getValue());
        assertEquals(first.getSolution(), a.getValue());
    }

    @Test
    public void aBookmarkRollsTheBoardBack() throws Exception {
        GamePresenter game = open(app.puzzles(GameVariant.STANDARD.getDisplayName(Level.EIGHT)).get(2));
        PuzzleState.Cell kept = enter(game, 0);
        assertTrue(shadowOf(app.main).clickMenuItem(ViewIds.menuEmptyAction));
        PuzzleState.Cell later = enter(game, 1);
        assertEquals(later.getSolution(), later.getValue());

        // Rolling back to the bookmark clears the entry made after it and keeps the one made
        // before.
        assertTrue(shadowOf(app.main).clickMenuItem(ViewIds.menuHint));
        assertEquals(-1, later.getValue());
        assertEquals(kept.getSolution(), kept.getValue());
    }

    /** FileProvider keeps each authority's roots in a static cache; each Robolectric test has other directories. */
    private static void forgetFileProviderRoots() throws Exception {
        // Reads the private static `sCache` map by reflection; clearing it makes the next
        // FileProvider lookup build roots from the current test's directories.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @org.junit.After
    public void tearDown() throws Exception {
        // Cleared after each test so a later test in the class never sees roots from this one.
        forgetFileProviderRoots();
    }

    @Test
    public void shareSendsThePictureOfTheBoardThroughTheFileProvider() throws Exception {
        // Cleared here too, since another class run earlier in the same JVM may have filled the
        // cache.
        forgetFileProviderRoots();
        open(app.puzzles(GameVariant.STANDARD.getDisplayName(Level.SIX)).get(1));
        // The share item asks first; its positive button starts the send.
        assertTrue(shadowOf(app.main).clickMenuItem(ViewIds.menuAbout));
        ResumeGamesTest.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ResumeGamesTest.idle();

        // The started activity's intent carries the actual send intent under EXTRA_INTENT.
        Intent send = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mimevel.three.gp.fileprovider", picture.getAuthority());
    }

    @Test
    public void primaryColourIsChosenFromTheGameMenu() throws Exception {
        open(app.puzzles(GameVariant.STANDARD.getDisplayName(Level.SIX)).get(2));
        AppSettings settings = AppSettings.getInstance(app.main);
        // Picks a position other than the current colour, so the click always changes the setting:
        // ordinal 0 gives 1, any other ordinal gives 0.
        int index = settings.getPrimaryColor().ordinal() == 0 ? 1 : 0;
        ListView colours = ThemePickerTest.pick(app.main, ViewIds.menuHelp);
        colours.performItemClick(null, index, index);
        ResumeGamesTest.idle();
        assertEquals(PrimaryColor.values()[index], settings.getPrimaryColor());
    }

    @Test
    public void checkCandidatesFillsInEveryEmptyCellOfAnUntouchedBoard() throws Exception {
        GamePresenter game = open(app.puzzles(GameVariant.STANDARD.getDisplayName(Level.SIX)).get(3));
        // A copy with every possible digit filled in is the reference for the cells the menu item
        // should produce.
        PuzzleState possible = new PuzzleState(game.puzzle);
        possible.fillCandidates();
        // On an untouched board no question is asked, so the candidates are already there without
        // an idle.
        assertTrue(shadowOf(app.main).clickMenuItem(ViewIds.menuCheck));
        for (PuzzleState.Cell cell : game.puzzle.getEditableCells())
            assertEquals(possible.getCell(cell.getPosition()).getCandidates(), cell.getCandidates());
    }

    /** Answers the question that "Check candidates" asks; its Yes stands on the negative button. */
    private void checkCandidatesAndAnswer(boolean yes) throws Exception {
        assertTrue(shadowOf(app.main).clickMenuItem(ViewIds.menuCheck));
        ResumeGamesTest.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(yes ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
        ResumeGamesTest.idle();
    }

    @Test
    public void checkCandidatesDropsAMarkThatNoLongerFitsOnlyOnYes() throws Exception {
        GamePresenter game = open(app.puzzles(GameVariant.STANDARD.getDisplayName(Level.SIX)).get(4));
        MimevelPuzzleView board = app.main.findViewById(ViewIds.puzzleViewId);
        PuzzleState possible = new PuzzleState(game.puzzle);
        possible.fillCandidates();
        PuzzleState.Cell cell = game.puzzle.getEditableCells().get(0), other = game.puzzle.getEditableCells().get(1);
        // Smallest digit the reference does not allow in the cell: if digits 0 and 1 are possible
        // but 2 is not, stale ends at 2.
        int stale = 0;
        while (possible.getCell(cell.getPosition()).hasCandidate(stale)) stale++;
        // Pencil mode, then the digit, then a tap adds that impossible digit as a mark on the
        // first editable cell.
        PlayGameTest.key(board.getRootView(), ViewIds.pencil);
        PlayGameTest.key(board.getRootView(), PlayGameTest.VALUES[stale]);
        PlayGameTest.tap(board, cell);

        // Answering No keeps the wrong mark but still fills the other empty cell with its possible
        // digits.
        checkCandidatesAndAnswer(false);
        assertTrue(cell.hasCandidate(stale));
        assertEquals(possible.getCell(other.getPosition()).getCandidates(), other.getCandidates());
        // Only Yes replaces the marked cell's candidates with the reference set, dropping the
        // stale digit.
        checkCandidatesAndAnswer(true);
        assertEquals(possible.getCell(cell.getPosition()).getCandidates(), cell.getCandidates());
    }

    @Test
    public void eachAssistanceSwitchHidesItsOwnMenuItems() throws Exception {
        // Turns the bookmarks switch before the game opens, so the game's first menu already hides
        // the two bookmark items.
        SettingsActivityTest.screen(SettingsActivityTest.open("mimevel.prefs.PREFS_ASSISTANCE").get())
                .findPreference("enable_bookmarks").performClick();
        open(app.puzzles(GameVariant.STANDARD.getDisplayName(Level.SIX)).get(0));
        Menu menu = shadowOf(app.main).getOptionsMenu();
        assertFalse(menu.findItem(ViewIds.menuEmptyAction).isVisible());
        assertFalse(menu.findItem(ViewIds.menuHint).isVisible());
        assertTrue(menu.findItem(ViewIds.menuCheck).isVisible());

        SettingsActivityTest.screen(SettingsActivityTest.open("mimevel.prefs.PREFS_ASSISTANCE").get())
                .findPreference("enable_compute_candidates").performClick();
        // The game is already open, so its menu is rebuilt here to pick up the second switch.
        app.main.invalidateOptionsMenu();
        ResumeGamesTest.idle();
        assertFalse(shadowOf(app.main).getOptionsMenu().findItem(ViewIds.menuCheck).isVisible());
    }
}
