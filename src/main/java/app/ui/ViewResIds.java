package app.ui;

import com.mimevel.three.gp.R;

/**
 * The text view of a tooltip's content.
 */
public abstract class ViewResIds {
    public static int TOOLTIP_TEXT = R.id.tooltip_text;
}
