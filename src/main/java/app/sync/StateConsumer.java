/*
 * Carries one SyncResult to a sync callback's onSyncCompleted, and runRemoteSync posts one for
 * each early stop, such as QUOTA.
 */
package app.sync;

import java.util.function.Consumer;

final class StateConsumer implements Consumer<CloudSync.SyncCallback> {
    private final CloudSync.SyncResult state;
    StateConsumer(CloudSync.SyncResult state) {
        this.state = state;
    }
    @Override
    public void accept(CloudSync.SyncCallback l) {
        CloudSyncManager.CallbackDispatcher.dispatchState(state, l);
    }
}
