package com.mimevel.screen;

import app.screen.LazyLocation;

public final class ScreenApi29 extends LazyLocation {
  /**
   * MainNavigationPresenter opens this only when SDK_INT is at least Q (API 29).
   */
  public ScreenApi29() {
    super(ThemePickerDialogPresenter::new);
  }
}
