package app.render;

import com.mimevel.three.gp.R;

/**
 * Layout of PreferenceHostActivity: one container that holds the preference fragments.
 */
public abstract class PreferenceLayouts {
    public static int host = R.layout.preference_host;
}
