package app.sync;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The cloud sync service every caller goes through: sign-in state, remote sync in the background,
 * local sync between the database and the buffer files, and the listeners of both.
 */
public interface CloudSync {

    /** How hard a remote sync is asked for; HARD and REGULAR are throttled, USER is not. */
    enum SyncMode {
        HARD, REGULAR, USER
    }

    /** Why a remote sync did not run. */
    enum SyncResult {
        SERVICEABLE, SIGNED_IN, NETWORK_CONNECTIVITY, QUOTA
    }

    /** Sign-in changes. */
    interface SyncListener {
        default void onSignedIn() {
        }

        default void onSignedOut() {
        }

        default void onSignInFailed(Exception cause) {
        }
    }

    /** Remote sync events, delivered on the main thread. */
    interface SyncCallback {
        default void onSyncStarted() {
        }

        default void onSyncStopped() {
        }

        default void onSyncSkipped() {
        }

        default void onSyncCancelled() {
        }

        default void onSyncInterrupted() {
        }

        default void onSyncRejected() {
        }

        default void onChangesReceived() {
        }

        default void onSyncProgress(int currentStep, int totalSteps) {
        }

        default void onSyncCompleted(SyncResult result) {
        }

        default void onSyncFailed(Exception e) {
        }

        default void onSyncError(Exception e) {
        }
    }

    /** Messages of the local sync: a slot taken from the cloud, or one left alone. */
    interface MessageListener {
        void onMessageApplied(String message);

        void onMessageIgnored(String message);
    }

    /** Told once whether a requested remote sync ran successfully. */
    interface SyncDoneListener {
        void onFinished(boolean success);
    }

    boolean isAvailable();

    boolean isOnline();

    boolean isSignedIn();

    boolean isConfigured();

    boolean isSynced();

    boolean isSyncing();

    String getAccountName();

    void attach(AppCompatActivity activity);

    void detach(AppCompatActivity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void signIn();

    void signOut();

    void addMessageListener(MessageListener l);

    void removeMessageListener(MessageListener l);

    void addListener(SyncListener l);

    void removeListener(SyncListener l);

    void addCallback(SyncCallback callback);

    void removeCallback(SyncCallback callback);

    void sync(SyncDoneListener callback, SyncMode mode);

    void stopSync();

    void refresh();

    void release();

    void requestFullSync();
}
