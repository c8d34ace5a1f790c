package app.screen;

/**
 * A presenter told of its activity's start and stop.
 */
public interface ActivityStartStopListener {
    void onStart();
    void onStop();
}
