/*
 * Calls onSyncStopped on one callback; posted after each performRemoteSync call returns or throws.
 */
package app.sync;

import java.util.function.Consumer;

final class SyncStoppedConsumer implements Consumer<CloudSync.SyncCallback> {
    SyncStoppedConsumer() {}
    @Override
    public void accept(CloudSync.SyncCallback l) {
        l.onSyncStopped();
    }
}
