package indicator;

import com.mimevel.three.gp.R;

// Styleable of TitlesViewPagerIndicator's tab strip: the drawable under the selected tab.
public abstract class IndicatorStyleable {

    public static final int[] tabStrip = R.styleable.IndicatorTabStrip;
    public static final int tabStripIndicator = R.styleable.IndicatorTabStrip_tabStripIndicator;
}
