/*
 * Dialog location that creates the theme picker dialog presenter and passes no arguments.
 */
package com.mimevel.screen;

import app.screen.LazyLocation;

public final class ThemePickerKey extends LazyLocation {
  public ThemePickerKey() {
    super(ThemePickerDialogPresenter::new);
  }
}
