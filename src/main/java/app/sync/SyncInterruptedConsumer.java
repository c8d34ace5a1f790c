package app.sync;

import java.util.function.Consumer;

/**
 * Calls onSyncInterrupted on one callback; CallbackDispatcher creates one per posted event.
 */
final class SyncInterruptedConsumer implements Consumer<CloudSync.SyncCallback> {
    SyncInterruptedConsumer() {}
    @Override
    public void accept(CloudSync.SyncCallback l) {
        l.onSyncInterrupted();
    }
}
