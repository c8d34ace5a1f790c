package com.mimevel.screen;

import app.inject.Named;
import app.inject.Inject;
import app.game.ResourceIds;
import app.screen.DialogPresenter;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Discard confirmation. The positive button calls the injected listener's onConfirm2; cancel only
 * dismisses.
 */
public class ConfirmDiscardDialog extends DialogPresenter {

  public interface ConfirmDiscardListener {

    void onConfirm2();

  }

  @Inject
  @Named("dgm:handler")
  private ConfirmDiscardListener listener;

  @Override
  public Dialog createDialog() {
    return new androidx.appcompat.app.b_2.a_2(getContext2())
      .f(ResourceIds.z7)
      .n(ResourceIds.m, (dg, w) -> onPositiveClick(dg, w))
      .i(android.R.string.cancel, null)
      .a();
  }

  private void onPositiveClick(DialogInterface dialog, int which) {
    listener.onConfirm2();
  }

}
