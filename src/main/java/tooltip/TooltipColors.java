package tooltip;

import com.mimevel.three.gp.R;

/**
 * Colours of the tooltip bubble.
 */
public abstract class TooltipColors {
    public static int tooltipBackground = R.color.tooltip_background;
}
