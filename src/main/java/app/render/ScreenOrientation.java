package app.render;

/**
 * The screen orientation setting, stored by constant name under screen_orientation_mode.
 */
public enum ScreenOrientation {
    USER,
    SENSOR
}
