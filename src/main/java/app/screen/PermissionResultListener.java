package app.screen;

/**
 * Listener for receiving "permission result" information.
 *
 */
public interface PermissionResultListener {
    /**
     * Receives the arguments given to ScreenManager.onPermissionsResult, unchanged.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
