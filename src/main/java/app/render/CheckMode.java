/*
 * Lists the three check modes: OFF, ILLOGICAL and INCORRECT.
 */
package app.render;

public enum CheckMode {
    OFF,
    ILLOGICAL,
    INCORRECT
}
