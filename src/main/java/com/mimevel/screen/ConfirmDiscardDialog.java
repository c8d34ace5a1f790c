/*
 * Builds an alert dialog that asks the user to confirm. Its positive button calls onConfirm2 on
 * the listener injected under "dgm:handler". Cancel has no listener, so it only dismisses the
 * dialog.
 */
package com.mimevel.screen;

import app.inject.Named;
import app.inject.Inject;
import app.game.ResourceIds;
import app.screen.DialogPresenter;

import android.app.Dialog;
import android.content.DialogInterface;

public class ConfirmDiscardDialog extends DialogPresenter {

  public interface ConfirmDiscardListener {

    void onConfirm2();

  }

  /**
   * Filled by injection, not by this class; onPositiveClick dereferences it with no null check, so
   * it must be set before the dialog can be confirmed.
   */
  @Inject
  @Named("dgm:handler")
  private ConfirmDiscardListener listener;

  @Override
  public Dialog createDialog() {
    return new androidx.appcompat.app.AlertDialog.Builder(getContext())
      .setMessage(ResourceIds.z7)
      .setPositiveButton(ResourceIds.m, (dg, w) -> onPositiveClick(dg, w))
      .setNegativeButton(android.R.string.cancel, null)
      .create();
  }

  private void onPositiveClick(DialogInterface dialog, int which) {
    listener.onConfirm2();
  }

}
