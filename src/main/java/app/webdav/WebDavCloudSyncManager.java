/*
 * Connects a WebDAV server to the generic sync framework, keeping the endpoint, username and
 * password in preferences through NonceXorCipher and Base64Codec, plus a plain
 * certificate-validation flag. Sign-in shows a credentials dialog, stores what was entered, then
 * tests it on a background thread and marks the manager connected only if the test succeeds. Each
 * sync reads the stored settings again, builds a fresh WebDavClient, wraps it in WebDavSyncBackend
 * and runs a CloudSyncer over it. Missing settings and authentication failures sign out, while
 * other I/O errors are reported and leave the connection state as it was.
 */
package app.webdav;

import logging.Logger;
import logging.LoggerFactory;

import android.app.Activity;
import android.content.Context;

import app.mimevel.util.Base64Codec;
import app.mimevel.util.NonceXorCipher;

import app.sync.BlobTransform;
import app.sync.CloudFileStore;
import app.sync.CloudSync;
import app.sync.CloudSyncManager;
import app.sync.CloudSyncer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebDavCloudSyncManager extends CloudSyncManager {
    private static final Logger log = LoggerFactory.getLogger("WebDavCloudSyncManager");

    private final String rootPath;

    public WebDavCloudSyncManager(Context context, CloudFileStore fileStore, BlobTransform codec,
            String rootPath) {
        super(context, fileStore, codec, "WebDavCSM", 30000L, 180000L);
        this.rootPath = rootPath;
    }

    @Override
    protected boolean performRemoteSync(CloudSync.SyncMode mode) {
        String endpoint = getEndpoint();
        String username = getUsername();
        String password = getPassword();
        boolean validateCerts = getValidateCerts();

        // A value that failed to decode also arrives here as null, so a corrupted stored setting
        // leads to sign-out just like one that was never saved.
        if (endpoint == null || username == null || password == null) {
            log.warn("Credentials lost!");
            performSignOut();
            callbackDispatcher.onSyncFailed(null);
            return false;
        }

        // Settings are read from preferences on every sync, so values confirmed in the dialog are
        // used by the next sync without rebuilding the manager.
        WebDavClient client = new WebDavClient(rootPath, endpoint, username,
                password, validateCerts);
        WebDavSyncBackend backend = new WebDavSyncBackend(client);
        CloudSyncer syncer = new CloudSyncer(store, backend, cloud, callbackDispatcher);

        try {
            return syncer.sync();
        } catch (WebDavAuthException e) {
            log.warn("User recoverable error; signing out: {}", e);
            performSignOut();
            callbackDispatcher.onSyncFailed(e);
            return false;
        } catch (IOException e) {
            log.warn("Irrecoverable I/O error", e);
            callbackDispatcher.onSyncError(e);
            return false;
        }
    }

    @Override
    protected void performSignIn() {
        Activity activity = getActivity();
        // Without an Activity the dialog has nothing to attach to, so sign-in ends at once as an
        // error with no cause.
        if (activity == null) {
            log.warn("Activity is null; cannot sign in!");
            reportError(null);
            return;
        }

        WebDavCredentialsDialog dlg = new WebDavCredentialsDialog(activity);
        // Pre-fills the dialog with the current settings; on a first sign-in the strings are null
        // and the certificate flag is true from its default.
        dlg.setCredentials(getEndpoint(), getUsername(), getPassword(), getValidateCerts());

        dlg.setCallback(new WebDavCredentialsDialog.Callback() {

            @Override
            public void onCancel() {
                log.trace("onCancel()");
                reportError(null);
            }

            @Override
            public void onConfirm(String endpoint, String username, String password,
                    boolean validateCerts) {
                // Values are saved before the connection test, so a failed test still leaves them
                // to pre-fill the dialog on the next attempt.
                storeEndpoint(endpoint);
                storeUsername(username);
                storePassword(password);
                storeValidateCerts(validateCerts);
                testConnection(endpoint, username, password, validateCerts);
            }

        });
    }

    @Override
    protected void performSignOut() {
        setConnected(false);
    }

    /**
     * Runs the test on a new thread and calls reportError or setConnected from that thread; a
     * false result and an IOException both end in reportError, and only a true result sets
     * connected.
     */
    private void testConnection(final String endpoint, final String username,
            final String password, final boolean validateCerts) {

        new Thread() {

            @Override
            public void run() {
                WebDavClient client = new WebDavClient(rootPath, endpoint, username,
                        password, validateCerts);
                try {
                    boolean response = client.test();
                    if (!response) {
                        reportError(null);
                        return;
                    }
                } catch (IOException e) {
                    log.warn("Test call failed", e);
                    reportError(e);
                    return;
                }

                setConnected(true);
            }

        }.start();
    }

    /**
     * Turns a stored string back into plain text, with null in giving null out; an
     * IllegalArgumentException from Base64 decoding or decryption is logged and also gives null,
     * which callers treat as an absent setting.
     */
    private String decodeSetting(String s) {
        if (s == null) {
            return null;
        }

        try {
            byte[] encrypted = Base64Codec.decode(s);
            return NonceXorCipher.decrypt(encrypted);
        } catch (IllegalArgumentException e) {
            log.warn("Unexpected string");
            return null;
        }
    }

    /**
     * Encrypts with NonceXorCipher and then Base64-encodes the bytes so they fit a string
     * preference; null passes through unchanged.
     */
    private String encodeSetting(String s) {
        if (s == null) {
            return null;
        }

        byte[] encrypted = NonceXorCipher.encrypt(s);
        return Base64Codec.encode(encrypted);
    }

    private String getEndpoint() {
        return decodeSetting(getPrefs().getString("webDavEndpoint", null));
    }

    private void storeEndpoint(String value) {
        // apply() updates the in-memory preferences at once and writes to disk later, so the
        // getters called right after storing already see the new value.
        getPrefs().edit().putString("webDavEndpoint", encodeSetting(value)).apply();
    }

    private String getUsername() {
        return decodeSetting(getPrefs().getString("webDavUsername", null));
    }

    private void storeUsername(String value) {
        getPrefs().edit().putString("webDavUsername", encodeSetting(value)).apply();
    }

    private String getPassword() {
        return decodeSetting(getPrefs().getString("webDavPassword", null));
    }

    private void storePassword(String value) {
        getPrefs().edit().putString("webDavPassword", encodeSetting(value)).apply();
    }

    private boolean getValidateCerts() {
        // Defaults to true, so certificates are validated until the user confirms the dialog with
        // validation turned off.
        return getPrefs().getBoolean("webDavValidateCerts", true);
    }

    private void storeValidateCerts(boolean value) {
        getPrefs().edit().putBoolean("webDavValidateCerts", value).apply();
    }

    @Override
    public String getAccountName() {
        String url = getEndpoint();
        if (url == null) {
            return null;
        }

        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // fall back to the undecoded endpoint
            return url;
        }
    }

    @Override
    public boolean isAvailable() {
        // Reflects connectivity alone; whether credentials are stored is checked only when a sync
        // runs.
        return isOnline();
    }
}
