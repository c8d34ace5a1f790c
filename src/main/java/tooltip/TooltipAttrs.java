/*
 * Exposes the generated R styleable array and attribute indices through this package, for reading
 * the attributes of a TooltipConstraintLayout.
 */
package tooltip;

import com.mimevel.three.gp.R;

/**
 * The styleable of TooltipConstraintLayout and the index of each of its attributes.
 */
public abstract class TooltipAttrs {
    /**
     * Passed to obtainStyledAttributes; the index fields below pick values out of the TypedArray
     * it returns.
     */
    public static int[] styleable = R.styleable.TooltipConstraintLayout;
    public static int backgroundColor = R.styleable.TooltipConstraintLayout_tooltipBackgroundColor;
    public static int cornerRadius = R.styleable.TooltipConstraintLayout_tooltipCornerRadius;
    public static int arrowHeight = R.styleable.TooltipConstraintLayout_tooltipArrowHeight;
    public static int anchorDistance = R.styleable.TooltipConstraintLayout_tooltipAnchorDistance;
    public static int outlineColor = R.styleable.TooltipConstraintLayout_tooltipOutlineColor;
    public static int outlineStrokeWidth = R.styleable.TooltipConstraintLayout_tooltipOutlineStrokeWidth;
}
