/*
 * Asks the user for a puzzle name and passes the trimmed result to the injected NameInputHandler.
 * createDialog builds the dialog from the "defaultName", "selectionStart" and "selectionEnd"
 * arguments. onDialogCreated then wires the Save button and a text watcher, so a name made only of
 * whitespace is never delivered.
 */
package com.mimevel.screen;

import app.inject.Named;
import app.inject.Inject;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import app.screen.DialogPresenter;

import app.game.LayoutIds;
import app.game.ResourceIds;
import app.game.ViewIds;

public class NameInputDialogPresenter extends DialogPresenter {

    public interface NameInputHandler {
        void onNameEntered(String name);
    }

    @Inject
    @Named("dgm:handler")
    private NameInputHandler handler5;

    @Override
    public Dialog createDialog() {
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.namePuzzleDialog, null);

        EditText nameText = (EditText) view.findViewById(ViewIds.puzzleName);
        BaseBundle bundle = getArgs();
        nameText.setText(bundle.getString("defaultName"));
        // Both indexes must lie within the default name's length, or EditText.setSelection throws;
        // a missing key reads as 0.
        nameText.setSelection(bundle.getInt("selectionStart"), bundle.getInt("selectionEnd"));

        androidx.appcompat.app.AlertDialog.Builder customDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        customDialog.setTitle(ResourceIds.nameDialogTitle);
        customDialog.setView(view);
        // This null listener is replaced in onDialogCreated, because a listener set here would let
        // the dialog close itself even when the name is empty.
        customDialog.setPositiveButton(ResourceIds.save, null);
        customDialog.setNegativeButton(android.R.string.cancel, null);
        Dialog dialog = customDialog.create();

        // Stops a tap outside the dialog from discarding the typed name.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }

    @Override
    protected void onDialogCreated(Dialog rawDialog) {
        final androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) rawDialog;

        // Find views
        final EditText nameText = (EditText) dialog.findViewById(ViewIds.puzzleName);
        nameText.requestFocus();

        // Setting the listener on the button itself bypasses AlertDialog's automatic dismiss, so
        // the dialog stays open until onSaveClicked closes it.
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> onSaveClicked(nameText, dialog, v));

        // Add text change listener
        nameText.addTextChangedListener(new TextWatcher() {

            // Save stays enabled only while the trimmed text is non-empty, so "  " disables it.
            // The state is first set on the first edit, which is why onSaveClicked checks again.
            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString().trim();
                positiveButton.setEnabled(!name.isEmpty());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No-op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No-op
            }
        });
    }

    /**
     * Ignores the click while the trimmed name is empty. Otherwise the handler receives the
     * trimmed name before the dialog is dismissed.
     */
    private void onSaveClicked(EditText nameText, Dialog dialog, View v) {
        String name = nameText.getText().toString().trim();
        if (!name.isEmpty()) {
            handler5.onNameEntered(name);
            dialog.dismiss();
        }
    }
}
