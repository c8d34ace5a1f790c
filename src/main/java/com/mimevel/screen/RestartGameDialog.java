/*
 * Confirms a restart with a message and two buttons, and notifies the listener injected under
 * dgm:handler when the positive one is clicked.
 */
package com.mimevel.screen;

import app.inject.Named;
import app.inject.Inject;
import android.app.Dialog;
import android.content.DialogInterface;

import app.game.ResourceIds;
import app.screen.DialogPresenter;

/**
 * Restart confirmation. The positive button calls the injected listener's onConfirm; cancel only
 * dismisses.
 */
public class RestartGameDialog extends DialogPresenter {

  /**
   * Implemented by whatever is registered under dgm:handler. It takes no arguments, since
   * createDialog reads none.
   */
  public interface RestartConfirmListener {

    void onConfirm();

  }

  @Inject
  @Named("dgm:handler")
  private RestartConfirmListener listener;

  @Override
  public Dialog createDialog() {
    return new androidx.appcompat.app.AlertDialog.Builder(getContext())
      .setMessage(ResourceIds.y7)
      .setPositiveButton(ResourceIds.m, (dg, w) -> onPositiveClick(dg, w))
      .setNegativeButton(android.R.string.cancel, null)
      .create();
  }

  private void onPositiveClick(DialogInterface dialog, int which) {
    listener.onConfirm();
  }

}
