/*
 * Reads the running app's version details from the package manager.
 */
package app.mimevel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * The installed app's version code and name, read from the package manager.
 */
public final class VersionInfo {

    private VersionInfo() {
    }

    public static long versionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns 0 when the package info cannot be found; PackageInfoCompat handles older API
        // levels.
        return info == null ? 0 : PackageInfoCompat.getLongVersionCode(info);
    }

    public static String versionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns null when the package info cannot be found.
        return info == null ? null : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 request only the basic package information, which includes both version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
