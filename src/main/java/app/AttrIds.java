package app;

import com.mimevel.three.gp.R;

/**
 * Default style attributes of the app's own views, declared in res/values/attrs_*.xml.
 */
public abstract class AttrIds {
    public static final int defaultStyle = R.attr.solvingTimesDetailsViewStyle;
    public static final int inlineButtonStyle = R.attr.inlineButtonStyle;
    public static final int inlineButtonThemeAttr = R.attr.inlineButtonTheme;
    public static final int navButtonStyle = R.attr.navButtonStyle;
}
