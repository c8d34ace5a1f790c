package config;

/**
 * How the keypad lays out its buttons: chosen from its size, or fixed.
 */
public enum Orientation {
    AUTOMATIC,
    VERTICAL,
    HORIZONTAL
}
