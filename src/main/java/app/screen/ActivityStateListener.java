package app.screen;

/**
 * Presenters implementing this interface will receive the
 * {@code onResume} and {@code onPause} callbacks, if
 * attached to the {@link ScreenManager}.
 */
public interface ActivityStateListener {
    /**
     * Driven by the lifecycle observer that ScreenManager registers on the activity.
     */
    void onResume();
    void onPause();
}
