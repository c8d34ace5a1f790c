package com.mimevel.screen;

import app.screen.LazyLocation;

/**
 * Location whose screen is created by DiscardChangesDialog's constructor.
 */
public final class DefaultScreenLauncher extends LazyLocation {
  protected DefaultScreenLauncher() {
    super(DiscardChangesDialog::new);
  }
}
