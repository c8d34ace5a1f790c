package app.screen;

import app.flow.ScreenDefinition;

/**
 * Classes implementing this interface will be notified
 * when either a dialog is shown or dismissed.
 *
 */
public interface DialogListener {

    /**
     * Called when a dialog is dismissed.
     * @param screen dismissed dialog location
     */
    void onDialogDismissed(ScreenDefinition screen);

    /**
     * Called when a dialog is shown.
     * @param screen shown dialog location
     */
    void onDialogShown(ScreenDefinition screen);
}
