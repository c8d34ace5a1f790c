package app.ui;

import com.mimevel.three.gp.R;

/**
 * Layout of a tooltip's content.
 */
public abstract class LayoutResIds {
    public static int TOOLTIP = R.layout.tooltip;
}
