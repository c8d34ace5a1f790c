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
    // Dismisses the snackbar so it does not outlive its owner. All other callbacks only forward to
    // c_2.
    snackbar.z();
  }

  @Override
  public void onPause(LifecycleOwner owner) {
    androidx.lifecycle.c_2.c(this, owner);
  }

  @Override
  public void onResume(LifecycleOwner owner) {
    androidx.lifecycle.c_2.d(this, owner);
  }

  @Override
  public void onStart(LifecycleOwner owner) {
    androidx.lifecycle.c_2.e(this, owner);
  }

  @Override
  public void onStop(LifecycleOwner owner) {
    androidx.lifecycle.c_2.f(this, owner);
  }
}
