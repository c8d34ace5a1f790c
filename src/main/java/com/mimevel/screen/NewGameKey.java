/*
 * Screen definition for the new game presenter. LayoutChooserFunction calls chooseLayout when the
 * layout is needed, which picks landscape if the screen is wider than tall and portrait otherwise.
 */
package com.mimevel.screen;

import android.app.Activity;
import android.os.Bundle;

import app.flow.ScreenDefinition;
import app.game.LayoutIds;
import app.mimevel.util.DisplayUtils;

/**
 * Chooses the layout for {@link NewGamePresenter}.
 */
public final class NewGameKey extends ScreenDefinition {
  public NewGameKey() {
    super(builder(NewGamePresenter::new)
        .setLayoutFactory(new LayoutChooserFunction()));
  }

  public static int chooseLayout(Activity activity, Bundle ignored) {
    return computeLayout(activity, ignored);
  }

  private static int computeLayout(Activity activity, Bundle ignored) {
    // Only a strictly wider screen picks landscape; a square screen, for example 600 by 600 dp,
    // gets portrait.
    return DisplayUtils.screenWidthDp(activity) > DisplayUtils.screenHeightDp(activity)
        ? LayoutIds.newGameLandscape
        : LayoutIds.newGamePortrait;
  }
}
