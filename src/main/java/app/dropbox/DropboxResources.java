package app.dropbox;

import androidx.annotation.StringRes;

/**
 * The auth scheme string must start with "db-", or the sync manager refuses to start.
 */
public abstract class DropboxResources {

    // String resource ids used by the Dropbox integration
    @StringRes public static int dropboxTitleRes = 2131951762;
    @StringRes public static int authSchemeRes = 2131951769;
    @StringRes public static int dropboxSubtitleRes = 2131952587;
}
