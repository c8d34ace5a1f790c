/*
 * Holds no fields, so every instance behaves alike and no call changes what a later call returns.
 * Queries answer false or null, registrations and lifecycle calls are ignored, and only sync ever
 * calls back into the caller.
 */
package sync;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.sync.CloudSync;

/**
 * The cloud sync used while sync is turned off or no provider is chosen: never available, never
 * signed in, and every request does nothing (a requested sync reports that it did not run).
 */
public final class DisabledCloudSync implements CloudSync {

    public DisabledCloudSync(Context context) {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isSignedIn() {
        return false;
    }

    @Override
    public boolean isConfigured() {
        return false;
    }

    @Override
    public boolean isSynced() {
        return false;
    }

    @Override
    public boolean isSyncing() {
        return false;
    }

    @Override
    public String getAccountName() {
        // Null rather than an empty name, so code that shows the account must handle null.
        return null;
    }

    /**
     * No reference to the activity is kept, so detach has nothing to undo.
     */
    @Override
    public void attach(AppCompatActivity activity) {
    }

    @Override
    public void detach(AppCompatActivity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void signIn() {
    }

    @Override
    public void signOut() {
    }

    /**
     * Listeners and callbacks added here are not stored, so they are never called, and removing
     * one has no effect.
     */
    @Override
    public void addMessageListener(MessageListener l) {
    }

    @Override
    public void removeMessageListener(MessageListener l) {
    }

    @Override
    public void addListener(SyncListener l) {
    }

    @Override
    public void removeListener(SyncListener l) {
    }

    @Override
    public void addCallback(SyncCallback callback) {
    }

    @Override
    public void removeCallback(SyncCallback callback) {
    }

    /**
     * The callback runs at once on the calling thread, before sync returns, with false. A null
     * callback is skipped.
     */
    @Override
    public void sync(SyncDoneListener callback, SyncMode mode) {
        if (callback != null) {
            callback.onFinished(false);
        }
    }

    @Override
    public void stopSync() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void release() {
    }

    @Override
    public void requestFullSync() {
    }
}
