package indicator;

import com.mimevel.three.gp.R;

// Theme attributes of TitlesViewPagerIndicator: its own theme overlay and the styles of its tab
// strip and of each tab.
public abstract class IndicatorAttrs {

    public static final int indicatorTheme = R.attr.indicatorTheme;
    public static final int tabStripStyle = R.attr.indicatorTabStripStyle;
    public static final int tabStyle = R.attr.indicatorTabStyle;
}
