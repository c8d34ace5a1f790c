/*
 * Converts between density-independent units and pixels using the current resources'
 * DisplayMetrics, and reports screen and status-bar sizes in dp.
 */
package app.mimevel.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Build;
import android.util.DisplayMetrics;

public abstract class DisplayUtils {

    public static float dpToPixels(Context context, float dp) {
        return dp * density(context);
    }

    public static float spToPixels(Context context, float sp) {
        // Uses scaledDensity, which includes the user's font-size setting, instead of density.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float pixelsToDp(Context context, float px) {
        return px / density(context);
    }

    public static int dpToPixelsRounded(Context context, float dp) {
        // Math.round rounds halves up. For example, 4 dp at density 1.5 gives exactly 6 px, while
        // 2.5 dp gives 3.75, which is rounded to 4.
        return Math.round(dpToPixels(context, dp));
    }

    public static int pixelsToDpRounded(Context context, float dp) {
        return Math.round(pixelsToDp(context, dp));
    }

    public static float statusBarHeightDp(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's status bar dimension by name; getIdentifier returns 0 when it is
        // absent, and the fallback is then 24 dp on Android M and later, or 25 dp before.
        int heightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (heightId != 0) {
            // getDimension returns pixels, so dividing by density yields dp; e.g. 48 px at density
            // 2.0 is 24 dp.
            return resources.getDimension(heightId) / resources.getDisplayMetrics().density;
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25;
        }
    }

    public static float screenWidthDp(Context context) {
        DisplayMetrics metrics = displayMetrics(context);
        return metrics.widthPixels / metrics.density;
    }

    public static float screenHeightDp(Context context) {
        DisplayMetrics metrics = displayMetrics(context);
        return metrics.heightPixels / metrics.density;
    }

    /**
     * Writes into the caller's PointF and returns it, so no new object is allocated.
     */
    public static PointF screenSizeDp(Context context, PointF output) {
        DisplayMetrics metrics = displayMetrics(context);
        output.x = metrics.widthPixels / metrics.density;
        output.y = metrics.heightPixels / metrics.density;
        return output;
    }

    private static float density(Context c) {
        return displayMetrics(c).density;
    }

    private static DisplayMetrics displayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
