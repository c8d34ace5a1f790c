/*
 * Drives Play in-app updates for one activity. checkForUpdate fetches update info and, when an
 * update is available, starts an immediate flow if the installed version is more than 90 days
 * stale, falling back to a flexible flow. Otherwise it starts a flexible flow, unless the user
 * canceled within the last three days. Every resume refetches info for handleResumedUpdate, which
 * restarts an interrupted immediate update or marks a downloaded flexible update as pending in
 * UpdatePendingState. Shared preferences keep the pending flow type and the last cancel time
 * across runs. The activity must forward onActivityResult so that cancels are recorded.
 */
package com.mimevel.app;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.play.core.install.InstallState;

import java.time.Duration;
import java.time.Instant;

import java.util.concurrent.TimeUnit;

class InAppUpdateHelper {
    private static final logging.Logger LOG = logging.LoggerFactory.getLogger("InAppUpdateHelper");
    /**
     * Three days, 259200 seconds, the minimum gap between flexible prompts after a cancel.
     */
    private static final long nagIntervalSeconds = TimeUnit.DAYS.toSeconds(3);

    private final AppCompatActivity activity;
    private final int requestCode;
    private final com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager;

    /**
     * Holds this helper so its completeUpdate can call back here.
     */
    private final UpdatePendingState updateState = new UpdatePendingState(this);

    @Nullable
    private SharedPreferences prefs;

    public InAppUpdateHelper(AppCompatActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(activity);
        // Registered for the activity's whole lifecycle, so update info is refetched on every
        // resume, including the first.
        activity.getLifecycle().addObserver(
                new DefaultLifecycleObserver() {
                    @Override
                    public void onResume(@NonNull LifecycleOwner owner) {
                        fetchUpdateInfo();
                    }
                });
    }

    private static void logCompletion(Void unused) {
        LOG.debug("Update completed");
    }

    private static void logCompletionFailure(Exception e) {
        LOG.warn("Could not complete update", e);
    }

    private void onUpdateFailed(Exception exception) {
        LOG.warn("Update task failed", exception);
    }

    private SharedPreferences getPrefs() {
        // The preferences file is opened on first use and then reused through prefs.
        if (prefs == null) {
            prefs = activity.getSharedPreferences("InAppUpdateHelper", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Used only for log text; unmapped codes keep their number, so 42 becomes "UNKNOWN (42)".
     */
    private String describeInstallError(int installErrorCode) {
        switch (installErrorCode) {
            case 0:
                return "NO_ERROR";
            case 1:
                return "NO_ERROR_PARTIALLY_ALLOWED";
            case -2:
                return "ERROR_UNKNOWN";
            case -3:
                return "ERROR_API_NOT_AVAILABLE";
            case -4:
                return "ERROR_INVALID_REQUEST";
            case -5:
                return "ERROR_INSTALL_UNAVAILABLE";
            case -6:
                return "ERROR_INSTALL_NOT_ALLOWED";
            case -7:
                return "ERROR_DOWNLOAD_NOT_PRESENT";
            case -100:
                return "ERROR_INTERNAL_ERROR";
            case -10:
                return "ERROR_APP_NOT_OWNED";
            case -9:
                return "ERROR_PLAY_STORE_NOT_FOUND";
            default:
                return "UNKNOWN (" + installErrorCode + ")";
        }
    }

    /**
     * These names also label the raw codes tested elsewhere: 2 in handleUpdateInfo and 3 in
     * handleResumedUpdate.
     */
    private String describeAvailability(int status) {
        switch (status) {
            case 1:
                return "UPDATE_NOT_AVAILABLE";
            case 2:
                return "UPDATE_AVAILABLE";
            case 3:
                return "DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS";
            case 0:
                return "UNKNOWN";
            default:
                return "UNKNOWN (" + status + ")";
        }
    }

    /**
     * Code 11, DOWNLOADED, is the status that marks a flexible update as pending.
     */
    private String describeInstallStatus(int status) {
        switch (status) {
            case 1:
                return "PENDING";
            case 0:
                return "UNKNOWN";
            case 2:
                return "DOWNLOADING";
            case 3:
                return "INSTALLING";
            case 4:
                return "INSTALLED";
            case 5:
                return "FAILED";
            case 6:
                return "CANCELED";
            case 11:
                return "DOWNLOADED";
            case 10:
                return "REQUIRES_UI_INTENT";
            default:
                return "UNKNOWN (" + status + ")";
        }
    }

    private String describeUpdateType(int updateType) {
        switch (updateType) {
            case 0:
                return "FLEXIBLE";
            case 1:
                return "IMMEDIATE";
            default:
                return "UNKNOWN (" + updateType + ")";
        }
    }

    private boolean isHighPriority(com.google.android.play.core.appupdate.AppUpdateInfo updateInfo) {
        final Integer stalenessDays = updateInfo.clientVersionStalenessDays();
        // A null staleness counts as not urgent; example: 91 days is high priority, 90 is not.
        return stalenessDays != null && stalenessDays > 90;
    }

    private boolean startUpdateFlow(com.google.android.play.core.appupdate.AppUpdateInfo updateInfo, boolean immediate) {
        // 1 = immediate, 0 = flexible
        final int updateType = immediate ? 1 : 0;
        // A disallowed type returns false before any preference is written, so an earlier
        // PendingUpdateType entry stays.
        if (!updateInfo.isUpdateTypeAllowed(updateType)) {
            LOG.info("Update type {} is not allowed", describeUpdateType(updateType));
            return false;
        }
        LOG.trace("Starting {} update flow", describeUpdateType(updateType));

        final com.google.android.play.core.appupdate.AppUpdateOptions options = com.google.android.play.core.appupdate.AppUpdateOptions.defaultOptions(updateType);
        try {
            final boolean success = appUpdateManager.startUpdateFlowForResult(updateInfo, activity, options, requestCode);
            // Only a successful flexible flow gets an install-state listener; the listener calls
            // back into this helper and is unregistered when the activity is destroyed.
            if (success && !immediate) {
                final com.google.android.play.core.install.InstallStateUpdatedListener listener = state -> onInstallStateUpdate((InstallState) state);
                appUpdateManager.registerListener(listener);
                activity.getLifecycle().addObserver(
                        new DefaultLifecycleObserver() {
                            @Override
                            public void onDestroy(@NonNull LifecycleOwner owner) {
                                appUpdateManager.unregisterListener(listener);
                            }
                        });
            }
            if (!success) LOG.warn("Update flow could not be started: {}", describeUpdateType(updateType));
            if (success) {
                // Storing false for a flexible flow reads the same as a missing key in
                // handleResumedUpdate, so only an immediate flow is resumed from this flag.
                getPrefs().edit().putBoolean("PendingUpdateType", immediate).apply();
            } else {
                getPrefs().edit().remove("PendingUpdateType").apply();
            }
            return success;
        } catch (IntentSender.SendIntentException e) {
            LOG.error("Error starting update flow", e);
            return false;
        }
    }

    private void logInstallError(int installErrorCode) {
        // Code 0 means no error, so only real failures are logged.
        if (installErrorCode != 0) LOG.warn("Install error: {}", describeInstallError(installErrorCode));
    }

    private void logInstallStatus(int status) {
        LOG.trace("Install status: {}", describeInstallStatus(status));
    }

    private void logAvailability(int status) {
        LOG.trace("Update availability: {}", describeAvailability(status));
    }

    private void logInstallState(InstallState state) {
        logInstallStatus(state.installStatus());
        logInstallError(state.installErrorCode());
        final long downloaded = state.bytesDownloaded();
        // Byte counts are logged only once a download has begun.
        if (downloaded > 0) {
            LOG.debug("Downloaded {}/{} bytes", downloaded, state.totalBytesToDownload());
        }
    }

    private void handleUpdateInfo(com.google.android.play.core.appupdate.AppUpdateInfo updateInfo) {
        // Every availability except 2, UPDATE_AVAILABLE, is ignored here.
        if (updateInfo.updateAvailability() == 2) {
            LOG.trace("An update to version {} is available!", updateInfo.availableVersionCode());
            LOG.trace("Client version staleness days: {}", updateInfo.clientVersionStalenessDays());
            LOG.trace("Update priority: {}", updateInfo.updatePriority());
            LOG.trace("Flexible update allowed: {}", updateInfo.isUpdateTypeAllowed(0));
            LOG.trace("Immediate update allowed: {}", updateInfo.isUpdateTypeAllowed(1));

            if (isHighPriority(updateInfo)) {
                // An immediate flow that is not allowed or fails to launch falls back to a
                // flexible one.
                if (!startUpdateFlow(updateInfo, true)) {
                    startUpdateFlow(updateInfo, false);
                }
            } else {
                // With no recorded cancel, the default 0 is the epoch, so the gap is decades and
                // the prompt goes ahead. Example: a cancel 2 days ago gives 172800 seconds, below
                // 259200, so there is no prompt.
                final long lastCanceledMillis = getPrefs().getLong("UpdateCanceled", 0);
                final Duration sinceCanceled = Duration.between(Instant.ofEpochMilli(lastCanceledMillis), Instant.now());
                if (sinceCanceled.getSeconds() < nagIntervalSeconds) {
                    LOG.info("Update was previously canceled; not nagging again just yet.");
                } else {
                    startUpdateFlow(updateInfo, false);
                }
            }
        }
    }

    private void handleUpdateResult(int result) {
        // Only a cancel is persisted; accepting or failing just logs, and other result codes are
        // ignored.
        switch (result) {
            case Activity.RESULT_OK:
                LOG.debug("User has accepted the update.");
                break;
            case Activity.RESULT_CANCELED:
                LOG.debug("User has denied or canceled the update.");
                // This timestamp is what handleUpdateInfo compares against the three-day interval.
                getPrefs().edit().putLong("UpdateCanceled", Instant.now().toEpochMilli()).apply();
                break;
            case 1:
                // In-app update failed
                LOG.warn("In-app update has failed!");
                break;
        }
    }

    private void handleResumedUpdate(com.google.android.play.core.appupdate.AppUpdateInfo updateInfo) {
        logAvailability(updateInfo.updateAvailability());
        logInstallStatus(updateInfo.installStatus());

        // True only after an immediate flow was started; availability 3, a developer-triggered
        // update in progress, then relaunches that flow.
        if (getPrefs().getBoolean("PendingUpdateType", false)) {
            if (updateInfo.updateAvailability() == 3) {
                LOG.debug("Resuming immediate update.");
                startUpdateFlow(updateInfo, true);
            }
        } else {
            // Otherwise a finished download, status 11, marks the update pending on resume.
            if (updateInfo.installStatus() == 11) {
                LOG.debug("Resuming flexible update flow.");
                updateState.markPending();
            }
        }
    }

    private void onInstallStateUpdate(InstallState state) {
        LOG.debug("New install state received");
        logInstallState(state);
        // Status 11, DOWNLOADED, flips the pending state, which markPending does at most once.
        if (state.installStatus() == 11) {
            updateState.markPending();
        }
    }

    public UpdatePendingState getUpdateState() {
        return updateState;
    }

    public void checkForUpdate() {
        // Starts a fresh check whose failures are only logged.
        final com.google.android.gms.tasks.Task task = appUpdateManager.getAppUpdateInfo();
        task.addOnSuccessListener(info -> handleUpdateInfo((com.google.android.play.core.appupdate.AppUpdateInfo) info));
        task.addOnFailureListener(this::onUpdateFailed);
    }

    private void fetchUpdateInfo() {
        // Used on resume; it only resumes an immediate flow or surfaces a finished download and
        // never opens a new prompt.
        final com.google.android.gms.tasks.Task task = appUpdateManager.getAppUpdateInfo();
        task.addOnSuccessListener(info -> handleResumedUpdate((com.google.android.play.core.appupdate.AppUpdateInfo) info));
    }

    public void completeUpdate() {
        // Asks Play to install a downloaded flexible update; UpdatePendingState.completeUpdate
        // routes here, and the outcome is only logged.
        final com.google.android.gms.tasks.Task task = appUpdateManager.completeUpdate();
        task.addOnSuccessListener(result -> logCompletion((Void) result));
        task.addOnFailureListener(InAppUpdateHelper::logCompletionFailure);
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // Results with other request codes are ignored, so the activity can forward every result
        // here.
        if (requestCode == this.requestCode) {
            handleUpdateResult(resultCode);
        }
    }
}
