package com.mimevel.app;

import android.content.Context;

import app.cloud.CloudProvider;
import app.render.AppSettings;
import app.sync.CloudSync;

/**
 * The cloud sync manager of the provider chosen in the settings, or of the default provider; never
 * null.
 */
final class CloudSyncProvider {
    static CloudSync getManager(Context context) {
        CloudProvider provider = AppSettings.getInstance(context).getCloudManagerHandle();
        return (provider != null ? provider : CloudProvider.getDefault()).getInstance(context);
    }
}
