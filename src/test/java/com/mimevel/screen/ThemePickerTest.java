/*
 * Tests choosing a colour theme from its dialog. The `pick` helper clicks a menu item, checks that
 * a dialog shows, and returns the dialog's list; the game menu tests use it as well.
 */
package com.mimevel.screen;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.game.ViewIds;
import app.render.AppSettings;
import app.render.ThemePolicy;
import com.mimevel.app.LaunchTest;
import com.mimevel.app.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ThemePickerTest {

    static ListView pick(MainActivity main, int menuItemId) throws Exception {
        assertTrue(shadowOf(main).clickMenuItem(menuItemId));
        ResumeGamesTest.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((androidx.appcompat.app.AlertDialog) dialog).getListView();
    }

    @Test
    public void themeIsChosenFromItsDialog() throws Exception {
        MainActivity main = LaunchTest.launch();
        AppSettings settings = AppSettings.getInstance(main);

        ThemePolicy theme = settings.getColorTheme();
        ListView themes = pick(main, ViewIds.themeItem);
        // Clicks a position other than the checked one, so the theme must change: position 0 gives
        // 1, any other position gives 0.
        int other = themes.getCheckedItemPosition() == 0 ? 1 : 0;
        themes.performItemClick(null, other, other);
        ResumeGamesTest.idle();
        assertNotEquals(theme, settings.getColorTheme());
    }
}
