/*
 * Lets the user pick a color theme from a single-choice list. When the pick differs from the
 * stored theme, it saves the new one and recreates the main activity so the theme takes effect.
 */
package com.mimevel.screen;

import app.inject.Inject;
import app.render.AppSettings;
import app.render.ThemePolicy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.mimevel.app.MainActivity;

import app.screen.DialogPresenter;

import app.game.ArrayIds;
import app.game.ResourceIds;

import java.util.Arrays;

public class ThemePickerDialogPresenter extends DialogPresenter {

    @Inject
    private AppSettings settings;

    @Inject
    private MainActivity activity2;

    @Override
    public Dialog createDialog() {
        Resources resources = getResources();
        String[] names = resources.getStringArray(ArrayIds.colorThemeNames);
        // The two arrays are parallel: the item at index i shows names[i] and maps to the
        // ThemePolicy constant named values[i].
        String[] values = resources.getStringArray(ArrayIds.colorThemeValues);

        ThemePolicy selectedTheme = settings.getColorTheme();

        // If the stored theme's name is missing from values, this index is -1 and no item starts
        // checked.
        int selectedIndex = Arrays.asList(values).indexOf(selectedTheme.name());

        DialogInterface.OnClickListener listener = (dialog, which) -> onThemeSelected(values, selectedTheme, dialog, which);

        return new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setTitle(ResourceIds.colorThemeTitle)
                .setSingleChoiceItems(names, selectedIndex, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void onThemeSelected(String[] values, ThemePolicy selectedTheme, DialogInterface dialog, int which) {
        dialog.dismiss();
        // valueOf throws if an entry in values is not the name of a ThemePolicy constant.
        ThemePolicy theme = ThemePolicy.valueOf(values[which]);
        if (theme != selectedTheme) {
            settings.setColorTheme(theme);
            activity2.recreateActivity();
        }
    }
}
