package app.screen;

import android.content.Intent;

/**
 * Listener for receiving "activity result" information.
 *
 */
public interface ActivityResultListener {
    /**
     * Receives the arguments given to ScreenManager.onActivityResult, unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
