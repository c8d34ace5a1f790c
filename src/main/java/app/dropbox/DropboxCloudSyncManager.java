/*
 * Connects the generic CloudSyncManager to Dropbox. The constructor takes the app key from the
 * auth-scheme string resource and migrates the CredentialStore kept in the manager's preferences.
 * Sign-in starts the PKCE OAuth flow and sets signInPending, and the next onActivityResumed reads
 * the resulting credential and saves it. Each remote sync builds a fresh DropboxBackend from the
 * stored credential. A token failure clears the store and marks the manager disconnected.
 */
package app.dropbox;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.http.OkHttp3Requestor;

import android.content.Context;

import app.sync.BlobTransform;
import app.sync.CloudFileStore;
import app.sync.CloudSync;
import app.sync.CloudSyncManager;
import app.sync.CloudSyncer;

import java.io.IOException;
import java.util.Locale;

public class DropboxCloudSyncManager extends CloudSyncManager {
    private static final logging.Logger LOG = logging.LoggerFactory.getLogger(DropboxCloudSyncManager.class.getSimpleName());

    private final String clientIdentifier;
    private final String appKey;

    private final CredentialStore store;

    /**
     * Set only by performSignIn and cleared on the next resume, so ordinary resumes never ask Auth
     * for a credential.
     */
    private boolean signInPending;

    public DropboxCloudSyncManager(Context context, CloudFileStore fileStore, BlobTransform codec,
                                   String clientIdentifier) {
        super(context, fileStore, codec, "DropboxCSM", 30000, 180000);

        this.clientIdentifier = clientIdentifier;
        this.appKey = parseAppKey(context.getString(DropboxResources.authSchemeRes));
        this.store = new CredentialStore(getPrefs());
        // Migration runs on every construction, but changes only data that has an access token and
        // no client id.
        store.migrate(appKey);
    }

    private DbxRequestConfig buildConfig() {
        return DbxRequestConfig.newBuilder(clientIdentifier)
                .withHttpRequestor(
                        new OkHttp3Requestor(
                                OkHttp3Requestor.defaultOkHttpClient()
                        )
                )
                .withAutoRetryEnabled()
                .withUserLocaleFrom(Locale.getDefault())
                .build();
    }

    @Override
    protected boolean performRemoteSync(CloudSync.SyncMode syncMode) {
        var cloudStorage = new DropboxBackend(store, buildConfig());
        // super.store is the parent class's field, not this class's CredentialStore of the same
        // name.
        var cloudSyncer = new CloudSyncer(super.store, cloudStorage, cloud, callbackDispatcher);

        try {
            return cloudSyncer.sync();
        } catch (DropboxAuthException e) {
            LOG.warn("Dropbox unlinked; signing out...", e);
            performSignOut();
            callbackDispatcher.onSyncFailed(e);
            return false;
        } catch (IOException e) {
            LOG.warn("Irrecoverable I/O error", e);
            callbackDispatcher.onSyncError(e);
            return false;
        }
    }

    @Override
    protected void performSignIn() {
        var activity = getActivity();
        if (activity == null) {
            LOG.warn("Activity is null; cannot sign in!");
            reportError(null);
            return;
        }
        signInPending = true;

        Auth.startOAuth2PKCE(activity, appKey, buildConfig());
    }

    @Override
    protected void performSignOut() {
        store.clear();
        setConnected(false);
    }

    @Override
    protected void onActivityResumed() {
        LOG.trace("onActivityResume()");
        if (!signInPending) {
            return;
        }
        signInPending = false;

        var credential = Auth.getDbxCredential();
        LOG.debug("Dropbox credential = {}", credential);

        // A null credential is reported as an error, and setConnected is not called.
        if (credential == null) {
            reportError(null);
        } else {
            store.saveCredential(credential);
            setConnected(true);
        }
    }

    /**
     * For example "db-abc123" yields "abc123"; any other prefix throws, which aborts the
     * constructor.
     */
    private String parseAppKey(String authScheme) {
        // Auth scheme is "db-" followed by the app key
        if (!authScheme.startsWith("db-")) {
            throw new IllegalStateException("Overwrite dropbox_auth_scheme!");
        }
        return authScheme.substring(3);
    }

    @Override
    public boolean isOnline() {
        return super.isOnline();
    }
}
