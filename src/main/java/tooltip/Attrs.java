package tooltip;

import com.mimevel.three.gp.R;

/**
 * Theme attribute naming the default style of a TooltipConstraintLayout.
 */
public abstract class Attrs {
    public static int tooltipStyle = R.attr.tooltipLayoutStyle;
}
