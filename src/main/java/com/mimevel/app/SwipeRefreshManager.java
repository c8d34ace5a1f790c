/*
 * Keeps registered SwipeRefreshLayouts in step with a single CloudSync service: pulling any layout
 * starts a user sync, and the service's events drive every layout. setSyncService attaches three
 * listeners together. The sign-in listener toggles whether layouts accept pulls, the sync callback
 * shows or hides the spinner, and the message listener counts applied messages so
 * onChangesReceived can tell callers when data really changed. Layouts are keyed by a
 * RefreshCallback, and that same key removes the layout and receives change notifications.
 */
package com.mimevel.app;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import app.sync.CloudSync;
import theme.RefreshColors;

public class SwipeRefreshManager {
    private CloudSync cloudSync;
    /**
     * Incremented by updateListener for each applied message. Only the values before and after a
     * refresh are compared for inequality, so the absolute value never matters and overflow does
     * no harm.
     */
    private int changeCount;
    /**
     * One layout per callback key; adding again with the same key replaces the mapping.
     */
    private final Map<RefreshCallback, SwipeRefreshLayout> layouts = new HashMap<>();
    private final CloudSync.SyncListener enabledListener = new CloudSync.SyncListener() {

        private void setLayoutsEnabled(boolean enabled) {
            for (SwipeRefreshLayout layout : SwipeRefreshManager.this.layouts.values()) {
                layout.setEnabled(enabled);
            }
        }

        @Override
        public void onSignedIn() {
            setLayoutsEnabled(true);
        }

        @Override
        public void onSignInFailed(Exception ignored) {
            setLayoutsEnabled(false);
        }

        @Override
        public void onSignedOut() {
            setLayoutsEnabled(false);
        }
    };
    private final CloudSync.SyncCallback refreshListener = new CloudSync.SyncCallback() {

        private void setLayoutsRefreshing(boolean refreshing) {
            for (SwipeRefreshLayout layout : SwipeRefreshManager.this.layouts.values()) {
                layout.setRefreshing(refreshing);
            }
        }

        @Override
        public void onSyncCancelled() {
            setLayoutsRefreshing(false);
        }

        @Override
        public void onSyncFailed(Exception ignored) {
            setLayoutsRefreshing(false);
        }

        @Override
        public void onChangesReceived() {
            int startCount = SwipeRefreshManager.this.changeCount;
            // Applying the pending changes bumps changeCount through the message listener.
            if (SwipeRefreshManager.this.cloudSync != null) {
                SwipeRefreshManager.this.cloudSync.refresh();
            }
            // Calls onChanged on every callback only when the refresh applied at least one
            // message: for example, a count of 7 before and 9 after notifies, while 7 and 7 does
            // not.
            if (SwipeRefreshManager.this.changeCount != startCount) {
                for (RefreshCallback update : SwipeRefreshManager.this.layouts.keySet()) {
                    update.onChanged();
                }
            }
        }

        @Override
        public void onSyncProgress(int currentStep, int totalSteps) {
            // Every progress report shows the spinner, which also covers layouts added after the
            // sync began.
            setLayoutsRefreshing(true);
        }

        @Override
        public void onSyncCompleted(CloudSync.SyncResult ignored) {
            setLayoutsRefreshing(false);
        }

        @Override
        public void onSyncStarted() {
            setLayoutsRefreshing(true);
        }

        @Override
        public void onSyncSkipped() {
            setLayoutsRefreshing(false);
        }

        @Override
        public void onSyncStopped() {
            setLayoutsRefreshing(false);
        }

        @Override
        public void onSyncError(Exception ignored) {
            setLayoutsRefreshing(false);
        }

        @Override
        public void onSyncRejected() {
            setLayoutsRefreshing(false);
        }

        @Override
        public void onSyncInterrupted() {
            setLayoutsRefreshing(false);
        }
    };
    private final CloudSync.MessageListener updateListener = new CloudSync.MessageListener() {

        @Override
        public void onMessageApplied(String message) {
            SwipeRefreshManager swipeRefreshManager = SwipeRefreshManager.this;
            swipeRefreshManager.changeCount = swipeRefreshManager.changeCount + 1;
        }

        @Override
        public void onMessageIgnored(String message) {
        }
    };
    private final SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        private void stopRefreshing(boolean ignored) {
            for (SwipeRefreshLayout layout : layouts.values()) {
                layout.setRefreshing(false);
            }
        }

        @Override
        public void onRefresh() {
            // A pull with no available, signed-in service just clears the spinner that the pull
            // itself started.
            if (cloudSync == null || !cloudSync.isAvailable() || !cloudSync.isSignedIn()) {
                for (SwipeRefreshLayout layout : layouts.values()) {
                    layout.setRefreshing(false);
                }
                return;
            }
            // The done listener hides the spinner whether or not the sync succeeded.
            CloudSync.SyncDoneListener doneListener = success -> stopRefreshing(success);
            cloudSync.sync(doneListener, CloudSync.SyncMode.USER);
        }
    };

    SwipeRefreshManager() {
    }

    public interface RefreshCallback {
        void onChanged();
    }

    public void addLayout(RefreshCallback ticket, SwipeRefreshLayout layout) {
        // Each new layout gets the shared refresh listener and is set at once to the current
        // enabled and syncing state, so it matches layouts added earlier.
        this.layouts.put(ticket, layout);
        layout.setColorSchemeResources(RefreshColors.refreshColorPrimary, RefreshColors.refreshColorSecondary);
        layout.setOnRefreshListener(this.onRefreshListener);
        boolean enabled = canRefresh();
        boolean refreshing = enabled && isSyncing();
        layout.setEnabled(enabled);
        layout.setRefreshing(refreshing);
    }

    public void removeLayout(RefreshCallback layout) {
        SwipeRefreshLayout swipeRefreshLayout = this.layouts.remove(layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(null);
        }
    }

    void setSyncService(CloudSync cloudSyncService) {
        CloudSync oldSync = this.cloudSync;
        // Listeners move only when the service actually changes, so the same service is never
        // registered twice; the state refresh below runs either way.
        if (!(oldSync == cloudSyncService)) {
            if (oldSync != null) {
                this.cloudSync.removeListener(this.enabledListener);
                this.cloudSync.removeCallback(this.refreshListener);
                this.cloudSync.removeMessageListener(this.updateListener);
            }
            this.cloudSync = cloudSyncService;
            if (cloudSyncService != null) {
                this.cloudSync.addListener(this.enabledListener);
                this.cloudSync.addCallback(this.refreshListener);
                this.cloudSync.addMessageListener(this.updateListener);
            }
        }
        // The spinner shows only on enabled layouts: for example, a service that is syncing while
        // signed out leaves the layouts disabled and idle.
        boolean enabled = canRefresh();
        boolean refreshing = enabled && isSyncing();
        for (SwipeRefreshLayout layout : this.layouts.values()) {
            layout.setEnabled(enabled);
            layout.setRefreshing(refreshing);
        }
    }

    private boolean canRefresh() {
        CloudSync cloudSync2 = this.cloudSync;
        return cloudSync2 != null && cloudSync2.isAvailable() && this.cloudSync.isSignedIn();
    }

    private boolean isSyncing() {
        CloudSync cloudSync2 = this.cloudSync;
        return cloudSync2 != null && cloudSync2.isSyncing();
    }
}
