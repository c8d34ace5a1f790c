/*
 * Calls onSyncCancelled on one callback; posted when the remote syncer reports onFailure.
 */
package app.sync;

import java.util.function.Consumer;

final class SyncCancelConsumer implements Consumer<CloudSync.SyncCallback> {
    SyncCancelConsumer() {}
    @Override
    public void accept(CloudSync.SyncCallback l) {
        l.onSyncCancelled();
    }
}
