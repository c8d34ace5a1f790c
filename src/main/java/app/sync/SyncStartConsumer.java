package app.sync;

import java.util.function.Consumer;

/**
 * Calls onSyncStarted on one callback; CallbackDispatcher creates one per posted event.
 */
final class SyncStartConsumer implements Consumer<CloudSync.SyncCallback> {
    SyncStartConsumer() {}
    @Override
    public void accept(CloudSync.SyncCallback l) {
        l.onSyncStarted();
    }
}
