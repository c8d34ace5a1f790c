/*
 * Dialog for pasting a puzzle as text, with a clipboard-access checkbox seeded from the
 * "allowClipboardAccess" argument. createDialog builds an AlertDialog with OK and Cancel, and
 * onDialogCreated then wires the editor and the OK button. Every edit reparses the trimmed text,
 * and OK is enabled only when the text decodes. OK parses again, passes the puzzle and checkbox
 * state to the injected listener, then dismisses. Text shorter than 81 characters, or text the
 * decoder rejects with IllegalArgumentException, counts as no puzzle.
 */
package com.mimevel.screen;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import codec.PuzzleDecoder;

import app.screen.DialogPresenter;

import app.game.LayoutIds;
import app.game.ResourceIds;
import app.game.ViewIds;

import app.inject.Inject;
import app.inject.Named;

import app.model.Puzzle;

class PastePuzzleDialogFragment extends DialogPresenter {

    @Inject
    @Named("dgm:handler")
    private PastePuzzleListener listener;

    @Override
    public Dialog createDialog() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View view = inflater.inflate(LayoutIds.pastePuzzleDialog, null);

        final CheckBox allowClipboardAccessView = view.findViewById(ViewIds.allowClipboardAccess);
        final boolean allowClipboardAccess = getArgs().getBoolean("allowClipboardAccess");

        allowClipboardAccessView.setChecked(allowClipboardAccess);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(ResourceIds.pastePuzzleTitle);
        builder.setMessage(ResourceIds.pastePuzzleMessage);
        builder.setView(view);

        // onDialogCreated replaces this null handler with its own click listener; that bypasses
        // the default dismiss, so invalid text leaves the dialog open.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);

        final AlertDialog dialog = builder.create();
        // A stray outside touch does not discard the typed text.
        dialog.setCanceledOnTouchOutside(false);

        // Enable keyboard while this dialog is visible
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        return dialog;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        final TextView puzzleEditor = dialog.findViewById(ViewIds.puzzleEditor);
        puzzleEditor.requestFocus();

        final CheckBox allowClipboardAccessView = dialog.findViewById(ViewIds.allowClipboardAccess);

        final Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        // The button is enabled before the first edit, so onPasteConfirmed parses again rather
        // than trusting the enabled state.
        button.setOnClickListener(v -> onPasteConfirmed(puzzleEditor, allowClipboardAccessView, dialog, v));

        puzzleEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that surrounding whitespace from a paste neither fails the length
                // check nor reaches the decoder.
                String text = s.toString().trim();
                Puzzle puzzle = parsePuzzle(text);
                button.setEnabled(puzzle != null);
            }
        });
    }

    private void onPasteConfirmed(TextView puzzleEditor, CheckBox allowClipboardAccess, Dialog dialog, View v) {
        String text = puzzleEditor.getText().toString().trim();
        Puzzle puzzle = parsePuzzle(text);
        // Unparseable text keeps the dialog open, and the listener is not called.
        if (puzzle == null) {
            return;
        }

        listener.onPuzzlePasted(puzzle, allowClipboardAccess.isChecked());

        dialog.dismiss();
    }

    private Puzzle parsePuzzle(String text) {
        // Short input is rejected without calling the decoder, and decoder rejections map to null,
        // so callers only ever see a puzzle or null.
        if (text.length() < 81) {
            return null;
        }

        try {
            return PuzzleDecoder.decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Receives the decoded puzzle and whether clipboard access was checked when OK was pressed.
     */
    public interface PastePuzzleListener {
        void onPuzzlePasted(Puzzle puzzle, boolean allowClipboardAccess);
    }
}
