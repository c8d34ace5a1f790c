package app.sync;

import java.util.function.Consumer;

/**
 * Calls onSyncRejected on one callback; CallbackDispatcher creates one per posted event.
 */
final class SyncRejectedConsumer implements Consumer<CloudSync.SyncCallback> {
    SyncRejectedConsumer() {}
    @Override
    public void accept(CloudSync.SyncCallback l) {
        l.onSyncRejected();
    }
}
