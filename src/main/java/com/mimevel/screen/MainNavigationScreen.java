/*
 * Screen definition that builds a MainNavigationPresenter with the main navigation layout.
 */
package com.mimevel.screen;

import app.flow.ScreenDefinition;
import app.game.LayoutIds;

/**
 * Locates the main navigation screen.
 */
public final class MainNavigationScreen extends ScreenDefinition {
  public MainNavigationScreen() {
    super(
        builder(MainNavigationPresenter::new)
            .withLayoutId(LayoutIds.mainNavigation));
  }
}
