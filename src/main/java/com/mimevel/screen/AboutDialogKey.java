/*
 * Location whose screen is built by passing AboutDialog's constructor reference to LazyLocation.
 */
package com.mimevel.screen;

import app.screen.LazyLocation;

public final class AboutDialogKey extends LazyLocation {
  public AboutDialogKey() {
    super(AboutDialog::new);
  }
}
