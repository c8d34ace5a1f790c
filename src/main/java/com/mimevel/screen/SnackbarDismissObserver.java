package com.mimevel.screen;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.snackbar.Snackbar;

/**
 * Dismisses the snackbar when the lifecycle owner is destroyed.
 */
class SnackbarDismissObserver implements DefaultLifecycleObserver {
  /**
   * Indefinite snackbar; it is dismissed only when onDestroy runs.
   */
  final Snackbar snackbar;
  final MainNavigationPresenter presenter;

  SnackbarDismissObserver(MainNavigationPresenter presenter, Snackbar snackbar) {
    this.presenter = presenter;
    this.snackbar = snackbar;
  }

  @Override
  public void onDestroy(LifecycleOwner owner) {
    // Dismisses the snackbar so it does not outlive its owner. The other callbacks keep their
    // empty defaults.
    snackbar.dismiss();
  }
}
