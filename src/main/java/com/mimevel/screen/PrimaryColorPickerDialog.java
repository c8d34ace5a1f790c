/*
 * Shows a choice among all PrimaryColor values, starting from the color currently stored in
 * AppSettings. The pick is reported to the injected PrimaryColorListener, and the dialog stores
 * nothing itself.
 */
package com.mimevel.screen;

import app.inject.Named;
import app.inject.Inject;
import app.render.AppSettings;
import app.render.ColorChoiceDialog;
import app.render.PrimaryColor;

import android.app.Dialog;
import android.content.Context;

import app.screen.DialogPresenter;

import app.game.ResourceIds;

public class PrimaryColorPickerDialog extends DialogPresenter {

    public interface PrimaryColorListener {
        void onItemChosen(PrimaryColor color);
    }

    @Inject
    @Named("dgm:handler")
    private PrimaryColorListener handler;

    @Override
    public Dialog createDialog() {
        Context context = getContext();
        ColorChoiceDialog dialog = new ColorChoiceDialog(context, PrimaryColor.values(), AppSettings.getInstance(context).getPrimaryColor());
        dialog.setTitleResId(ResourceIds.primaryColorTitle);
        // Casting the result to PrimaryColor matches the values array passed to the dialog above.
        dialog.setListener(result -> forwardSelection((PrimaryColor) result));
        return dialog.buildDialog()
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void forwardSelection(PrimaryColor color) {
        handler.onItemChosen(color);
    }
}
