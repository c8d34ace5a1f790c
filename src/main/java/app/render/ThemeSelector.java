/*
 * Decides once, at construction, whether the UI is light or dark by combining a ThemePolicy with
 * the current theme's night attribute. That flag is then used in two ways: applyTheme sets the
 * activity's base theme from the primary color setting and layers narrow-screen and small-toolbar
 * styles on top, and newBuilder creates BoardPainter builders with the app fonts and, when dark, a
 * dark palette. The stored context serves every later newBuilder call.
 */
package app.render;

import app.mimevel.util.DisplayUtils;
import app.mimevel.util.HueGenerator;
import app.game.AnimationIds;
import app.game.IntegerIds;
import app.game.ResourceValues;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Build;
import androidx.core.content.res.ResourcesCompat;

public final class ThemeSelector {
    private static final logging.Logger logger = logging.LoggerFactory.getLogger("ColorTheme");

    private final Context context;
    /**
     * Fixed at construction, so a later change of night mode is not seen by this instance.
     */
    private final boolean isDark;

    ThemeSelector(Context context, ThemePolicy policy) {
        this.context = context;

        // Only one attribute is read, so its value sits at index 0, and it is false when the theme
        // does not set it.
        TypedArray a = context.obtainStyledAttributes(new int[]{AnimationIds.nightAttribute});
        boolean isNight = a.getBoolean(0, false);
        // TypedArray instances are pooled and must be returned once read.
        a.recycle();

        isDark = resolveDark(policy, isNight);
        logger.trace("Policy={}, night={} -> dark={}", policy, isNight, isDark);
    }

    private void applyDarkOverrides(BoardPainter.Builder config) {
        if (isDark) {
            setDarkColors(config);
        }
    }

    /**
     * Overwrites only the fields listed here, and every other field keeps what the Builder
     * constructor set. The literal arrays are new on each call, so builders do not share them.
     */
    private void setDarkColors(BoardPainter.Builder config) {
        config.boldText = false;
        config.boldDimText = true;
        config.boldNoteText = true;
        config.borderColor = 0xff5c5c5c;
        config.selectionColor = 0xffbdbdbd;
        config.defaultColor = 0x80558b2f;
        // Nine translucent colors, all with alpha 0x3a.
        config.regionColors = new int[]{0x3aff0000, 0x3a101010, 0x3a00ff00, 0x3a808080, 0x3a00ffff, 0x3a0000ff,
                0x3affff00, 0x3aff00ff, 0x3affffff};
        config.labelColor = 0xffcacaca;
        config.textColor = 0xfff0f0f0;
        config.noteTextColor = 0xffe0e0e0;
        config.noteHighlightColor = 0xff929292;
        config.gridColor = 0xff689f38;
        config.thickGridColor = 0xffd32f2f;
        config.stylePalette = new int[]{0xff0288d1, 0xff388e3c, 0xff3d5afe};
        config.ghostColor = 0xffbdbdbd;
        config.highlightColor = 0xff80c000;
        config.conflictColor = 0xddcc0000;
        config.bgColor = 0xff101010;
        config.sizes2 = new int[]{0, 0};
        config.sizes3 = HueGenerator.generateHues(0x30ffff60, 3);
        config.sizes4 = HueGenerator.generateHues(0x30ffff60, 4);
        config.cellPadding = 0xff99880f;
        config.minSize = 0xff665a0a;
        config.dimColor = 0xaa008800;
        config.accentColor = 0xaabb0000;
        config.outlineColor = 0xe0558b2f;
        config.fillColor = 0xc0d32f2f;
        config.dimColors = new int[]{0x80707070, 0x80909090};
        config.paletteColors = new int[]{0x00000000, 0xff8e24aa};
        config.borderWidthScale = BoardPainter.Builder.linearScale(0.002F, 0.300F);
        config.strokeWidthScale = BoardPainter.Builder.linearScale(0.0075F, 0.750F);
        config.gridWidthScale = BoardPainter.Builder.linearScale(0.0065F, 0.650F);
        config.fillWidthScale = BoardPainter.Builder.linearScale(0.0040F, 0.400F);
        config.markerWidthScale = BoardPainter.Builder.linearScale(0.0040F, 0.400F);
        config.ghostWidthScale = BoardPainter.Builder.linearScale(0.0050F, 0.500F);
        config.textSizeFactor = 0.0f;
    }

    /**
     * For example, a smallest width of 411dp counts as narrow, while 600dp or an undefined width
     * does not.
     */
    public static boolean isNarrowScreen(Context context) {
        int smallestScreenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        return smallestScreenWidthDp != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED
                && smallestScreenWidthDp < 480;
    }

    private boolean isInMultiWindow(Activity activity) {
        // isInMultiWindowMode exists from API 24, so older devices are treated as not in
        // multi-window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return activity.isInMultiWindowMode();
        }

        return false;
    }

    private static boolean resolveDark(ThemePolicy policy, boolean isNight) {
        switch (policy) {
            case LIGHT_DARK_BG:
                return false;
            case DARK_DARK_BG:
                return true;
            case FOLLOW_SYSTEM:
                return isNight;
            // Reached only if a policy constant has no case above.
            default:
                throw new IllegalStateException();
        }
    }

    private boolean useSmallToolbar(Activity activity) {
        PointF size = DisplayUtils.screenSizeDp(activity, new PointF());
        float widthDp = size.x;
        float heightDp = size.y;
        // Height over width, so portrait gives at least 1 and landscape returns false at once.
        float aspectRatio = heightDp / widthDp;

        if (aspectRatio < 1.0f) {
            return false;
        }

        logger.trace("Display size = {}dp x {}dp, aspect = {}", widthDp, heightDp, aspectRatio);

        // For example, 384 x 600dp has an aspect of 1.5625, below 1.666667, so the small toolbar
        // is used without the height check.
        if (widthDp <= 384.0f && aspectRatio < 1.666667f) {
            logger.trace("Display narrow, not tall, using small toolbar");
            return true;
        }

        // Height left after subtracting the status bar, 56dp and the width. For 360 x 640dp with a
        // 24dp status bar, 200 remains, which is not below 116, so the normal toolbar is kept.
        float log = heightDp - DisplayUtils.statusBarHeightDp(activity) - 56.0f - widthDp;
        boolean useSmallToolbar = log < 116.0f;

        logger.debug("Remaining height = {}", log);
        logger.debug("Using small toolbar = {}", useSmallToolbar);

        return useSmallToolbar;
    }

    public void applyTheme(Activity activity) {
        AppSettings settings = AppSettings.getInstance(activity);

        PrimaryColor primaryColor = settings.getPrimaryColor();
        int themeResId = isDark ? primaryColor.getDarkTheme() : primaryColor.getLightTheme();
        // A 0 id skips setTheme and leaves the activity's current theme in place.
        if (themeResId != 0) {
            activity.setTheme(themeResId);
        }

        // These overlays come after setTheme, and applyStyle with force true replaces attributes
        // already set, so they win over the base theme.
        if (settings.isCurvedEdges() && isNarrowScreen(activity) && !isInMultiWindow(activity)) {
            int commonStyle = isDark ? ResourceValues.darkNarrowStyle : ResourceValues.lightNarrowStyle;
            activity.getTheme().applyStyle(commonStyle, true);
        }

        // Applied last, so toolbar attributes override both earlier styles where they overlap.
        if (useSmallToolbar(activity)) {
            int toolbarStyle = isDark ? ResourceValues.darkSmallToolbarStyle : ResourceValues.lightSmallToolbarStyle;
            activity.getTheme().applyStyle(toolbarStyle, true);
        }
    }

    public BoardPainter.Builder newBuilder(boolean dimmed) {
        BoardPainter.Builder config = new BoardPainter.Builder(context, dimmed);
        // Both fonts are loaded from resources on every call.
        config.typeface = ResourcesCompat.getFont(context, IntegerIds.integerTwo);
        config.boldTypeface = ResourcesCompat.getFont(context, IntegerIds.integerOne);

        // Runs after the constructor, so dark values replace its defaults while light builders
        // keep them.
        applyDarkOverrides(config);
        return config;
    }
}
