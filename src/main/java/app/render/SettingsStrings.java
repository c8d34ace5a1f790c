package app.render;

import com.mimevel.three.gp.R;

/**
 * Strings of the settings screens: the default-language label and the toggle header's on/off.
 */
public abstract class SettingsStrings {
    public static int defaultLanguage = R.string.default_language;
    public static int on = R.string.toggle_on;
    public static int off = R.string.toggle_off;
}
