package theme;

import com.mimevel.three.gp.R;

/**
 * Colour resources of the app's chrome.
 */
public abstract class RefreshColors {
    public static final int refreshColorPrimary = R.color.refresh_color_primary;
    public static final int refreshColorSecondary = R.color.refresh_color_secondary;
}
