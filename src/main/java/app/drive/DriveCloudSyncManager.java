/*
 * Connects CloudSyncManager to Drive by keeping a selected account and the app data folder id, and
 * runs syncs through DriveAppDataBackend. Sign-in is a chain that re-enters performSignIn until
 * both are known: without an account it opens the account chooser, with an account but no folder
 * id it fetches the id on a background thread, and with both it marks the manager connected.
 * Replies from the chooser and from auth recovery screens arrive in onActivityResult, which calls
 * performSignIn again. The account name lives in GoogleAccountUtil's preferences, the folder id in
 * this manager's own.
 */
package app.drive;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.UserRecoverableAuthException;

import app.sync.BlobTransform;
import app.sync.CloudFileStore;
import app.sync.CloudSync;
import app.sync.CloudSyncManager;
import app.sync.CloudSyncer;

import java.io.IOException;

import logging.Logger;

/**
 * Authentication handling to give {@link DriveAppDataBackend} access when requested.
 * Caches the authentication (persistent until user disconnects or signs out).
 */
public class DriveCloudSyncManager extends CloudSyncManager {
  private static final Logger logger = logging.LoggerFactory.getLogger("DriveRestApiCloudSyncManager");

  private final String userAgent;
  private final int signInRequestCode;
  private final int resolveRequestCode;

  public DriveCloudSyncManager(Context context, CloudFileStore fileStore, BlobTransform codec,
      String userAgent, int signInRequestCode, int resolveRequestCode) {
    super(context, fileStore, codec, "DriveRestApiCSM", 30000, 3 * 60 * 1000);
    this.userAgent = userAgent;
    this.signInRequestCode = signInRequestCode;
    this.resolveRequestCode = resolveRequestCode;
  }

  private void fetchFolderIdInBackground(String accountName) {
    // Bound to the main looper so the fetched id is stored and sign-in resumes on the main thread.
    final Handler handler = new Handler(Looper.getMainLooper());
    (new Thread(() -> fetchAppFolderId(accountName, handler))).start();
  }

  /** Opens the account chooser; the reply arrives in {@link #onActivityResult}. */
  private void requestAccountSelection() {
    Activity activity = getActivity();
    if (activity == null) {
      logger.warn("Activity is null; cannot sign in!");
      reportError(null);
    } else {
      // signInRequestCode routes the chooser's reply to the first branch of onActivityResult.
      activity.startActivityForResult(createAccountChooserIntent(), signInRequestCode);
    }
  }

  private Intent createAccountChooserIntent() {
    String[] accountTypes = { "com.google" };
    // Limits the chooser to com.google accounts; the true argument always shows the chooser, even
    // when only one account exists.
    return AccountManager.newChooseAccountIntent(null, null, accountTypes, true, null, null, null, null);
  }

  private void onAppFolderIdFetched(String appFolderId) {
    setAppFolderId(appFolderId);
    // The id is now stored, so this call reaches setConnected(true) as long as the account is
    // still selected.
    performSignIn();
  }

  /** Runs on background thread. */
  private void fetchAppFolderId(String accountName, final Handler handler) {
    DriveRestBackend backend = new DriveRestBackend(context, userAgent, accountName);
    // Built without a parent folder id, which requestAppFolderId does not need.
    DriveAppDataBackend appDataBackend = new DriveAppDataBackend(backend);

    try {
      String appFolderId = appDataBackend.requestAppFolderId();
      handler.post(() -> onAppFolderIdFetched(appFolderId));
    } catch (UserRecoverableIOException e) {
      UserRecoverableAuthException cause = e.getCause();
      Intent intent = cause.getIntent();

      Activity activity = getActivity();
      if (activity == null) {
        logger.warn("Activity is null; cannot resolve connection failure!");
        reportError(cause);
      } else {
        // Lets the user resolve the problem; the result arrives in onActivityResult.
        activity.startActivityForResult(intent, resolveRequestCode);
      }
    } catch (IOException e) {
      logger.warn("IOException while fetching app folder id");
      reportError(e);
    }
  }

  @Override
  protected boolean performRemoteSync(CloudSync.SyncMode syncMode) {
    // The account may have been cleared before the sync runs; the manager then signs out fully and
    // reports the sync as failed.
    final String accountName = GoogleAccountUtil.getSelectedAccountName(context);
    if (accountName == null) {
      logger.warn("Account name is gone!");
      performSignOut();
      callbackDispatcher.onSyncFailed(null);
      return false;
    }

    DriveRestBackend backend = new DriveRestBackend(context, userAgent, accountName);
    // Each sync builds a fresh backend, so its token cache starts empty for every run.
    DriveAppDataBackend appDataBackend = new DriveAppDataBackend(backend, getAppFolderId());
    CloudSyncer syncer = new CloudSyncer(store, appDataBackend, cloud, callbackDispatcher);

    try {
      return syncer.sync();
    } catch (UserRecoverableIOException e) {
      logger.warn("User recoverable error; signing out: {}", e);
      performSignOut();
      callbackDispatcher.onSyncFailed(e);
      return false;
    } catch (IOException e) {
      logger.warn("Irrecoverable I/O error", e);
      callbackDispatcher.onSyncError(e);
      return false;
    }
  }

  /**
   * Opens the dialog UI if needed and gets the reply
   * from {@link #onActivityResult}.
   */
  @Override
  protected void performSignIn() {
    logger.debug("Connecting...");
    String accountName = GoogleAccountUtil.getSelectedAccountName(context);

    if (accountName == null) {
      logger.debug("Account not set!");
      // Drops a folder id left from an earlier account so it is fetched again for the new one.
      setAppFolderId(null);
      requestAccountSelection();
      return;
    }

    if (getAppFolderId() == null) {
      logger.debug("No app folder ID!");
      fetchFolderIdInBackground(accountName);
    } else {
      setConnected(true);
    }
  }

  @Override
  protected void performSignOut() {
    GoogleAccountUtil.clearSelectedAccount(context);
    setAppFolderId(null);
    setConnected(false);
  }

  public String getAppFolderId() {
    return getPrefs().getString("appFolderId", null);
  }

  public void setAppFolderId(String appFolderId) {
    // A null value removes the key; apply updates the in-memory preferences at once, so
    // getAppFolderId sees the change straight away.
    getPrefs().edit().putString("appFolderId", appFolderId).apply();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent result) {
    if (requestCode == signInRequestCode) {
      if (resultCode == Activity.RESULT_OK && result != null && result.getExtras() != null) {
        String accountName = result.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (accountName != null) {
          logger.trace("Selected account: {}", accountName);
          GoogleAccountUtil.selectAccount(context, accountName);
          // Now also get authorization.
          performSignIn();
        }
      }
      // Checked after the branch above, so a cancelled chooser or a reply without an account name
      // reports an error while a successful pick passes.
      if (GoogleAccountUtil.getSelectedAccountName(context) == null) {
        logger.warn("Account was not resolved!");
        reportError(null);
      }
    } else if (requestCode == resolveRequestCode) {
      if (resultCode == Activity.RESULT_OK) {
        // Once the user has resolved the auth problem, sign-in restarts from the top.
        performSignIn();
      } else {
        logger.warn("Error resolving connection: {}", resultCode);
        reportError(null);
      }
    }
  }

  @Override
  public String getAccountName() {
    return GoogleAccountUtil.getSelectedAccountName(context);
  }

  @Override
  public boolean isOnline() {
    return super.isOnline();
  }

  @Override
  public boolean isAvailable() {
    // 0 is ConnectionResult.SUCCESS, so any other availability status marks the backend
    // unavailable.
    return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
  }
}
