/*
 * Takes a puzzle string from the launching intent, analyzes it with PuzzleImportHelper and routes
 * it to one of three outcomes. A puzzle the helper reports as named opens as a game by id, and one
 * without a solution opens in the editor. One that has a solution but no name first shows
 * NamePuzzleDialog, whose save button calls back into the activity to start save-and-play with the
 * chosen name. Each launch starts MainActivity with a cmd extra and then finishes this activity,
 * and cancelling the dialog just finishes it.
 */
package com.mimevel.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.util.UUID;

import codec.PuzzleEncoder;
import app.game.LayoutIds;
import app.game.ResourceIds;
import app.game.ViewIds;
import app.model.Puzzle;
import app.mimevel.storage.PuzzleId;
import app.mimevel.util.PuzzleImportHelper;

public class ImportPuzzleActivity extends AppCompatActivity {
    private static final logging.Logger LOG = logging.LoggerFactory.getLogger("ImportPuzzleActivity");

    public static final class NamePuzzleDialog extends DialogFragment {
        /**
         * Stores everything the dialog needs in its arguments bundle so the values survive
         * fragment recreation. The solution is kept as PuzzleEncoder text rather than as a Puzzle
         * object, and onSaveClicked reads these same keys back.
         */
        public static DialogFragment newInstance(String str, Puzzle puzzle, String str2) {
            NamePuzzleDialog namePuzzleDialog = new NamePuzzleDialog();
            Bundle bundle = new Bundle();
            bundle.putString("puzzleStr", str);
            bundle.putString("solution", PuzzleEncoder.format(puzzle));
            bundle.putString("defaultName", str2);
            namePuzzleDialog.setArguments(bundle);
            return namePuzzleDialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            View inflate = LayoutInflater.from(getContext()).inflate(LayoutIds.namePuzzleDialog, null);
            EditText editText = (EditText) inflate.findViewById(ViewIds.puzzleName);
            editText.setText(getArguments().getString("defaultName"));
            editText.selectAll();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(ResourceIds.namePuzzleTitle);
            builder.setView(inflate);
            // The save button gets no listener here; onStart replaces its click handler, so
            // dismissal happens only in onSaveClicked, after a non-empty name has been entered.
            builder.setPositiveButton(ResourceIds.namePuzzleSave, (DialogInterface.OnClickListener) null);
            builder.setNegativeButton(17039360, (dialogInterface, which) -> onCancelClicked(dialogInterface, which));
            Dialog dialog = builder.create();
            // An outside touch must not close the dialog, since that path neither saves the puzzle
            // nor finishes the activity.
            dialog.setCanceledOnTouchOutside(false);
            Window maybeWindow = dialog.getWindow();
            if (maybeWindow != null) {
                maybeWindow.setSoftInputMode(4);
            }
            return dialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            EditText editText = (EditText) dialog.findViewById(ViewIds.puzzleName);
            editText.requestFocus();
            Button button = ((AlertDialog) dialog).getButton(-1);
            button.setOnClickListener(view -> onSaveClicked(editText, dialog, view));
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {
                    // Keeps save disabled while the name is blank or only spaces; for example, "
                    // " trims to empty and disables it. The watcher was added after the default
                    // name was set, so that initial text never triggered it.
                    button.setEnabled(!editable.toString().trim().isEmpty());
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }
            });
        }

        private void onCancelClicked(DialogInterface dialog, int which) {
            getActivity().finish();
        }

        private void onSaveClicked(EditText nameText, Dialog dialog, View view) {
            // Trims and checks again because save can be clicked before any edit has run the
            // watcher, for example when the default name is empty.
            String str = nameText.getText().toString().trim();
            if (!str.isEmpty()) {
                Bundle args = getArguments();
                // Casts the host to ImportPuzzleActivity, so this dialog only works when that
                // activity shows it. MainActivity does the actual saving when it receives the
                // launched intent.
                ImportPuzzleActivity.savePuzzle((ImportPuzzleActivity) getActivity(), args.getString("puzzleStr"), args.getString("solution"), str);
                dialog.dismiss();
            }
        }
    }

    private void startEditor(String puzzleStr) {
        Intent intent = createMainIntent();
        intent.putExtra("cmd", "editPuzzle");
        intent.putExtra("puzzle", puzzleStr);
        startActivity(intent);
        finish();
    }

    private void showNameDialog(String puzzleStr, PuzzleId puzzleId, Puzzle solvedPuzzle) {
        // The default name offered is the short form of the number in the puzzle id the helper
        // produced.
        NamePuzzleDialog.newInstance(puzzleStr, solvedPuzzle, PuzzleId.toShortId(puzzleId.number)).show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Static entry point the dialog uses to start save-and-play on its host activity.
     */
    static void savePuzzle(ImportPuzzleActivity importPuzzleActivity, String puzzleStr, String solutionStr, String name) {
        importPuzzleActivity.launchSaveAndPlay(puzzleStr, solutionStr, name);
    }

    private Intent createMainIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(335544320);
        // Each launch gets a fresh random ":uniq:" extra, so no two launch intents carry identical
        // extras.
        intent.putExtra(":uniq:", UUID.randomUUID().toString());
        return intent;
    }

    private String getPuzzleExtra() {
        return getIntent().getStringExtra("puzzle");
    }

    private void launchSaveAndPlay(String puzzleStr, String solutionStr, String name) {
        Intent intent = createMainIntent();
        intent.putExtra("cmd", "saveAndPlayPuzzle");
        intent.putExtra("puzzle", puzzleStr);
        intent.putExtra("solution", solutionStr);
        intent.putExtra("name", name);
        startActivity(intent);
        finish();
    }

    private void launchGame(PuzzleId puzzleId) {
        Intent intent = createMainIntent();
        intent.putExtra("cmd", "startGame");
        intent.putExtra("puzzleId", puzzleId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, for example a rotation while the name dialog is up, the import is not
        // repeated; the restored dialog fragment still carries its own arguments.
        if (savedInstanceState != null) {
            return;
        }
        String puzzleStr = getPuzzleExtra();
        PuzzleImportHelper helper = new PuzzleImportHelper(this);
        // A false result means the string could not be analyzed, so the activity finishes without
        // launching anything.
        if (!helper.importPuzzleString(puzzleStr)) {
            LOG.error("Error analyzing puzzle!");
            finish();
            return;
        }
        PuzzleId puzzleId = helper.getPuzzleId();
        Puzzle solution = helper.getSolution();
        // The order matters: a known name wins even when a solution exists, and only an unnamed
        // puzzle with a solution reaches the naming dialog.
        if (helper.hasPuzzleName()) {
            LOG.trace("Opening existing puzzle");
            launchGame(puzzleId);
        } else if (solution == null) {
            LOG.trace("Opening puzzle in editor");
            startEditor(puzzleStr);
        } else {
            LOG.trace("Picking name for puzzle");
            showNameDialog(puzzleStr, puzzleId, solution);
        }
    }
}
