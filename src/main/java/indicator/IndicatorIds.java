package indicator;

import com.mimevel.three.gp.R;

// View id of TitlesViewPagerIndicator's tab strip.
public abstract class IndicatorIds {

    public static final int tabStrip = R.id.tabStrip;
}
