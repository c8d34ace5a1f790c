package com.mimevel.screen;

import android.app.Activity;
import android.os.Bundle;

import java.util.function.BiFunction;

/**
 * Computes which layout to use based on available width/height.
 */
public final class LayoutChooserFunction implements BiFunction<Activity, Bundle, Integer> {
  @Override
  public final Integer apply(Activity activity, Bundle args) {
    // Delegates to NewGameKey; the arguments bundle plays no part in the choice.
    return NewGameKey.chooseLayout(activity, args);
  }
}
