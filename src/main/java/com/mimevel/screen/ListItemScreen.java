package com.mimevel.screen;

import app.screen.LazyLocation;

/**
 * Location whose screen is created by AboutDialog's constructor.
 */
public final class ListItemScreen extends LazyLocation {
  public ListItemScreen() {
    super(AboutDialog::new);
  }
}
