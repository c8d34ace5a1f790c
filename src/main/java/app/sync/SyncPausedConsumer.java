package app.sync;

import java.util.function.Consumer;

/**
 * Calls onSyncInterrupted on one callback; CallbackDispatcher creates one per posted event.
 */
final class SyncPausedConsumer implements Consumer<CloudSync.SyncCallback> {
    SyncPausedConsumer() {}
    @Override
    public void accept(CloudSync.SyncCallback l) {
        l.onSyncInterrupted();
    }
}
