package com.mimevel.screen;

import app.screen.LazyLocation;

public final class HelpScreen extends LazyLocation {
  /**
   * Protected, but MainNavigationPresenter in the same package can still construct it.
   */
  protected HelpScreen() {
    super(EnumPickerDialogPresenter::new);
  }
}
