/*
 * Configures a single-choice dialog listing color choices, with an optional title and listener,
 * and returns an AlertDialog.Builder for the caller to create and show. The current choice is
 * marked by its index in the copied list, and a tap dismisses the dialog before reporting the
 * picked choice.
 */
package app.render;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ColorChoiceDialog {

    private final Context context;
    private final List<ColorChoice> choices;
    private final ColorChoice selected;
    private @StringRes
    int titleResId;

    private ColorChoiceListener listener;

    public ColorChoiceDialog(@NonNull Context context, @NonNull Collection<ColorChoice> choices,
                             @NonNull ColorChoice selected) {
        this.context = context;
        // Copied into a list so the dialog's item position maps straight to a choice by index.
        this.choices = new ArrayList<>(choices);
        this.selected = selected;
    }

    @NonNull
    public ColorChoiceDialog setListener(ColorChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    public ColorChoiceDialog setTitleResId(@StringRes int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    public ColorChoiceDialog(@NonNull Context context, @NonNull ColorChoice[] choices, @NonNull ColorChoice selected) {
        this(context, Arrays.asList(choices), selected);
    }

    private void onChoiceClicked(DialogInterface dialog, int which) {
        dialog.dismiss();

        ColorChoice choice = choices.get(which);
        // The listener is optional; with none set a tap only closes the dialog.
        if (listener != null) {
            listener.onColorSelected(choice);
        }
    }

    public AlertDialog.Builder buildDialog() {
        // indexOf matches by equals; a selection not in the list gives -1, so no row starts
        // checked.
        int selectedIndex = choices.indexOf(selected);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A title id of 0 means none was set, so the dialog gets no title.
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }

        builder.setSingleChoiceItems(new ColorChoiceAdapter(context, choices, selectedIndex), selectedIndex, this::onChoiceClicked);

        return builder;
    }
}
