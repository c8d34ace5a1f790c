package app.screen;

import android.content.res.Configuration;

/**
 * Listener for receiving configuration changes.
 *
 */
public interface ConfigurationListener {

    /**
     * Called when the configuration changed.
     *
     * @param config new configuration
     */
    void onConfigurationChanged(Configuration config);
}
