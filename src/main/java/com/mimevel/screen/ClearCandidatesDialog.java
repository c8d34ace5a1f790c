/*
 * Builds a two-button confirmation dialog and passes the choice as a boolean to the injected
 * handler. Each button click makes one onConfirmed call.
 */
package com.mimevel.screen;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.game.ResourceIds;
import app.inject.Inject;
import app.inject.Named;
import app.screen.DialogPresenter;

/**
 * Yes/no dialog whose answer goes to the handler injected as "dgm:handler".
 */
public class ClearCandidatesDialog extends DialogPresenter {

  /**
   * Must be injected before any button is clicked, because both click methods call it without a
   * null check.
   */
  @Inject
  @Named("dgm:handler")
  private ConfirmListener listener;

  @Override
  public Dialog createDialog() {
    var builder = new AlertDialog.Builder(getContext());
    builder.setMessage(ResourceIds.confirm_dialog_message);
    // The "no" button reports false. The "yes" button reports true.
    builder.setPositiveButton(ResourceIds.confirm_dialog_no, (dlg, which) -> onNegativeClicked(dlg, which));
    builder.setNegativeButton(ResourceIds.confirm_dialog_yes, (dlg, which) -> onPositiveClicked(dlg, which));

    return builder.create();
  }

  /**
   * Wired to the positive button, which carries the "no" label.
   */
  private void onNegativeClicked(DialogInterface dialog, int which) {
    listener.onConfirmed(false);
  }

  private void onPositiveClicked(DialogInterface dialog, int which) {
    listener.onConfirmed(true);
  }

  /**
   * Implemented by whatever is registered as "dgm:handler".
   */
  public interface ConfirmListener {

    void onConfirmed(boolean confirmed);
  }

}
