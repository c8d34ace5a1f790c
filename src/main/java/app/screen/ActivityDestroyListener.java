package app.screen;

/**
 * A presenter told of its activity's destruction, before the current screen is destroyed.
 */
public interface ActivityDestroyListener {
    void onDestroy();
}
