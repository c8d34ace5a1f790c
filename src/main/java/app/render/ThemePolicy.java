/*
 * Decides how ThemeSelector picks dark mode: always light, always dark, or following the theme's
 * night attribute. isNarrowScreen is true only when the smallest screen width is known and under
 * 480dp.
 */
package app.render;

import android.content.Context;
import android.content.res.Configuration;

public enum ThemePolicy {
    LIGHT_DARK_BG,
    DARK_DARK_BG,
    FOLLOW_SYSTEM;

    public static boolean isNarrowScreen(Context context) {
        int smallestScreenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        return smallestScreenWidthDp != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED
                && smallestScreenWidthDp < 480;
    }

    public ThemeSelector createThemeSelector(Context context) {
        return new ThemeSelector(context, this);
    }
}
