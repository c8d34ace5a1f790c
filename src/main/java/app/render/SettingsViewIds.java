package app.render;

import com.mimevel.three.gp.R;

/**
 * View ids of the settings host and of its fragments' toolbar and toggle header.
 */
public abstract class SettingsViewIds {
    public static int containerId = R.id.settings_container;
    public static int toolbarId = R.id.settings_toolbar;
    public static int contentGroupId = R.id.settings_toggle_group;
    public static int clickTargetId = R.id.settings_toggle_click_target;
    public static int statusTextId = R.id.settings_toggle_status;
    public static int toggleSwitchId = R.id.settings_toggle_switch;
}
