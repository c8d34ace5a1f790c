package com.mimevel.screen;

import app.screen.LazyLocation;

public final class HelpScreen extends LazyLocation {
  /**
   * Protected, but MainNavigationPresenter in the same package can still construct it.
   */
  public HelpScreen() {
    super(EnumPickerDialogPresenter::new);
  }
}
