// Stand-in for the Dropbox Java SDK (not to be had here): only the members app/dropbox calls.
// DbxClientV2 keeps the "App folder" in a local directory (system property dropbox.standin.dir,
// default <tmp>/dropbox-standin), so listing, revisions, upload, download and delete really work.
// Login stand-in: startOAuth2PKCE opens no browser; it leaves a local credential for the app key,
// which the next getDbxCredential call hands back once (as the real flow does on resume).
package com.dropbox.core.android;

import android.content.Context;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.oauth.DbxCredential;

public class Auth {
    private static DbxCredential result;

    public static void startOAuth2PKCE(Context context, String appKey, DbxRequestConfig config) {
        result = new DbxCredential("local-access-" + appKey, Long.MAX_VALUE, "local-refresh-" + appKey, appKey);
    }

    public static DbxCredential getDbxCredential() {
        DbxCredential credential = result;
        result = null;
        return credential;
    }
}
