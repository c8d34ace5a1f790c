/*
 * Static helpers for screen layout: a list column count derived from the screen width, and
 * drawables read from a theme attribute.
 */
package com.mimevel.screen;

import app.mimevel.util.DisplayUtils;
import app.game.AnimationIds;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

abstract class ScreenUtils {

  public static int getColumnCount(Activity activity) {
    float screenWidthDp = DisplayUtils.screenWidthDp(activity);
    // The 900dp cutoff is inclusive: 960dp gives 2 columns and 600dp gives 1.
    return (screenWidthDp >= 900) ? 2 : 1;
  }

  public static Drawable getDividerDrawable(Context context) {
    return getThemeDrawable(context, android.R.attr.listDivider);
  }

  public static Drawable getThemeDrawable(Context context, int attr) {
    // The third argument is the default style attribute. The drawable is read before recycle(),
    // because the TypedArray cannot be used after recycling.
    TypedArray typedArray = context.obtainStyledAttributes(null, new int[] {attr}, AnimationIds.j, 0);
    Drawable drawable = typedArray.getDrawable(0);
    typedArray.recycle();
    return drawable;
  }

}
