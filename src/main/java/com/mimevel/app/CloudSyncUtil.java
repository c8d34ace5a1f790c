/*
 * Caches one static CloudSync and rebuilds it when the sync-enabled flag or provider in
 * AppSettings differs from the last values stored in the "CloudSyncUtil" preferences. Each
 * getManager call compares the two, releases the cached manager on any difference, stores the new
 * value and then creates a manager lazily: the provider's instance when sync is enabled with a
 * provider, otherwise a DisabledCloudSync.
 */
package com.mimevel.app;

import app.render.AppSettings;

import app.cloud.CloudProvider;

import app.sync.CloudSync;
import sync.DisabledCloudSync;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class CloudSyncUtil {
    private static final logging.Logger LOG = logging.LoggerFactory.getLogger("CloudSyncUtil");
    /**
     * Shared by every caller of getManager; null until first use and after a release.
     */
    private static CloudSync manager;

    public static CloudSync getManager(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("CloudSyncUtil", Context.MODE_PRIVATE);
        AppSettings settings = AppSettings.getInstance(context);

        boolean currentCloudSyncEnabled = settings.isCloudSyncEnabled();
        CloudProvider currentCloudManagerHandle = settings.getCloudManagerHandle();

        boolean oldCloudSyncEnabled = readEnabled(preferences);
        CloudProvider oldCloudManagerHandle = readHandle(preferences);

        // The two checks are independent; releaseManager does nothing on the second call because
        // the first already cleared the field.
        if (currentCloudSyncEnabled != oldCloudSyncEnabled) {
            releaseManager();
            writeEnabled(preferences, currentCloudSyncEnabled);
        }

        if (currentCloudManagerHandle != oldCloudManagerHandle) {
            releaseManager();
            writeHandle(preferences, currentCloudManagerHandle);
        }

        if (manager == null) {
            manager = createManager(context, currentCloudSyncEnabled, currentCloudManagerHandle);
        }

        return manager;
    }

    private static boolean readEnabled(SharedPreferences preferences) {
        return preferences.getBoolean("enabled", false);
    }

    private static CloudProvider readHandle(SharedPreferences preferences) {
        // A missing key or a name that matches no constant makes valueOf throw, which is read as
        // no provider.
        String handleName = preferences.getString("handle", "");
        try {
            return CloudProvider.valueOf(handleName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void writeEnabled(SharedPreferences preferences, boolean enabled) {
        preferences.edit().putBoolean("enabled", enabled).apply();
    }

    private static void writeHandle(SharedPreferences preferences, CloudProvider handle) {
        // A null provider is stored as an empty string, which readHandle maps back to null.
        String text = (handle == null ? "" : handle.name());
        preferences.edit().putString("handle", text).apply();
    }

    private static CloudSync createManager(Context context, boolean enabled, CloudProvider handle) {
        LOG.debug("Creating new cloud sync manager... enabled: {}, handle: {}", enabled, handle);

        // Sync enabled without a provider still gives the disabled manager.
        if (enabled && handle != null) {
            return handle.getInstance(context);
        }

        return new DisabledCloudSync(context);
    }

    private static void releaseManager() {
        if (manager != null) {
            manager.release();
            manager = null;
        }
    }
}
