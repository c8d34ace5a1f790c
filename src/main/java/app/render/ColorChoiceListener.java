/*
 * Receives the choice tapped in ColorChoiceDialog, after the dialog has been dismissed.
 */
package app.render;

public interface ColorChoiceListener {

    void onColorSelected(ColorChoice choice);
}
