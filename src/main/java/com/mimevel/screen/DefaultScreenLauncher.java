package com.mimevel.screen;

import app.screen.LazyLocation;

/**
 * Location whose screen is created by ConfirmDialog2's constructor.
 */
public final class DefaultScreenLauncher extends LazyLocation {
  protected DefaultScreenLauncher() {
    super(ConfirmDialog2::new);
  }
}
