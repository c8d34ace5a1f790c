package com.mimevel.screen;

import static org.junit.Assert.assertEquals;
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
import app.render.PrimaryColor;
import app.render.ThemePolicy;
import com.mimevel.app.LaunchTest;
import com.mimevel.app.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ThemeAndColourPickerTest {

    private static ListView pick(MainActivity main, int menuItemId) throws Exception {
        assertTrue(shadowOf(main).clickMenuItem(menuItemId));
        ResumeGamesTest.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((androidx.appcompat.app.AlertDialog) dialog).getListView();
    }

    @Test
    public void themeAndPrimaryColourAreChosenFromTheirDialogs() throws Exception {
        MainActivity main = LaunchTest.launch();
        AppSettings settings = AppSettings.getInstance(main);

        ThemePolicy theme = settings.getColorTheme();
        ListView themes = pick(main, ViewIds.themeItem);
        int other = themes.getCheckedItemPosition() == 0 ? 1 : 0;
        themes.performItemClick(null, other, other);
        ResumeGamesTest.idle();
        assertNotEquals(theme, settings.getColorTheme());

        // The choice recreates the activity; the colour is picked on a freshly started one.
        PrimaryColor colour = settings.getPrimaryColor();
        ListView colours = pick(LaunchTest.launch(), ViewIds.helpItem);
        int index = colour.ordinal() == 0 ? 1 : 0;
        colours.performItemClick(null, index, index);
        ResumeGamesTest.idle();
        assertEquals(PrimaryColor.values()[index], settings.getPrimaryColor());
    }
}
