package com.mimevel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.game.GameVariant;
import app.game.ViewIds;
import app.mimevel.storage.PuzzleId;
import app.model.Puzzle2;
import app.model.SymbolType;
import app.render.AppSettings;
import app.render.PrimaryColor;
import app.screen.ScreenManager;
import app.solver.ops.GroupFlagOp;

@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {

    private final ResumeGamesTest app = new ResumeGamesTest();
    private ScreenManager screens;

    /** Opens the game of the puzzle and dismisses the first-game notice if it shows. */
    private GamePresenter open(PuzzleId id) throws Exception {
        screens = app.start();
        screens.getHost().push(new PuzzleDetailsArgs(id));
        ResumeGamesTest.idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ResumeGamesTest.idle();
        }
        return (GamePresenter) app.bound.get(app.bound.size() - 1);
    }

    /** Enters the cell's solution as the keypad does, through the game's history. */
    private static Puzzle2.Cell enter(GamePresenter game, int index) {
        Puzzle2.Cell cell = game.puzzle.getEditableCells().get(index);
        game.handleEvent(new GroupFlagOp(cell.getPosition(), cell.getSolution()));
        return cell;
    }

    @Test
    public void aLeftGameReopensFromResumeWithItsEntriesHistoryAndBookmarks() throws Exception {
        PuzzleId id = app.puzzles(GameVariant.STANDARD_X.getDisplayName(SymbolType.NINE)).get(3);
        GamePresenter game = open(id);
        Puzzle2.Cell first = enter(game, 0);
        assertTrue(shadowOf(app.main).clickMenuItem(ViewIds.menuEmptyAction));
        Puzzle2.Cell second = enter(game, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        game.onLeaveGame2();
        ResumeGamesTest.idle();

        app.main.findViewById(ViewIds.resumeButton).performClick();
        ResumeGamesTest.idle();
        if (app.bound.get(app.bound.size() - 1) instanceof InProgressGamesFragment list) {
            list.onItemClicked(list.findItem(id));
            ResumeGamesTest.idle();
        }
        GamePresenter again = (GamePresenter) app.bound.get(app.bound.size() - 1);
        assertEquals(id, again.getArgs().getParcelable("puzzleId"));
        Puzzle2.Cell a = again.puzzle.getCell(first.getPosition()), b = again.puzzle.getCell(second.getPosition());
        assertEquals(first.getSolution(), a.getValue());
        assertEquals(second.getSolution(), b.getValue());
        assertFalse(again.hintTracker.isEmpty());
        assertTrue(again.history.undo());
        assertEquals(-1, b.getValue());
        assertEquals(first.getSolution(), a.getValue());
    }

    @Test
    public void aBookmarkRollsTheBoardBack() throws Exception {
        GamePresenter game = open(app.puzzles(GameVariant.STANDARD.getDisplayName(SymbolType.EIGHT)).get(2));
        Puzzle2.Cell kept = enter(game, 0);
        assertTrue(shadowOf(app.main).clickMenuItem(ViewIds.menuEmptyAction));
        Puzzle2.Cell later = enter(game, 1);
        assertEquals(later.getSolution(), later.getValue());

        assertTrue(shadowOf(app.main).clickMenuItem(ViewIds.menuHint));
        assertEquals(-1, later.getValue());
        assertEquals(kept.getSolution(), kept.getValue());
    }

    /** FileProvider keeps each authority's roots in a static cache; each Robolectric test has other directories. */
    private static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @org.junit.After
    public void tearDown() throws Exception {
        forgetFileProviderRoots();
    }

    @Test
    public void shareSendsThePictureOfTheBoardThroughTheFileProvider() throws Exception {
        forgetFileProviderRoots();
        open(app.puzzles(GameVariant.STANDARD.getDisplayName(SymbolType.SIX)).get(1));
        assertTrue(shadowOf(app.main).clickMenuItem(ViewIds.menuAbout));
        ResumeGamesTest.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ResumeGamesTest.idle();

        Intent send = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mimevel.three.gp.fileprovider", picture.getAuthority());
    }

    @Test
    public void primaryColourIsChosenFromTheGameMenu() throws Exception {
        open(app.puzzles(GameVariant.STANDARD.getDisplayName(SymbolType.SIX)).get(2));
        AppSettings settings = AppSettings.getInstance(app.main);
        int index = settings.getPrimaryColor().ordinal() == 0 ? 1 : 0;
        ListView colours = ThemePickerTest.pick(app.main, ViewIds.menuHelp);
        colours.performItemClick(null, index, index);
        ResumeGamesTest.idle();
        assertEquals(PrimaryColor.values()[index], settings.getPrimaryColor());
    }
}
