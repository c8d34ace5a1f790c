package com.mimevel.screen;

import app.screen.LazyLocation;

/**
 * Location whose screen is created by DiscardChangesDialog's constructor.
 */
public final class DiscardChangesKey extends LazyLocation {
  protected DiscardChangesKey() {
    super(DiscardChangesDialog::new);
  }
}
