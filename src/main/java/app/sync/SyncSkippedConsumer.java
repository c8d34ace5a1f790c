package app.sync;

import java.util.function.Consumer;

/**
 * Calls onSyncSkipped on one callback; CallbackDispatcher creates one per posted event.
 */
final class SyncSkippedConsumer implements Consumer<CloudSync.SyncCallback> {
    SyncSkippedConsumer() {}
    @Override
    public void accept(CloudSync.SyncCallback l) {
        l.onSyncSkipped();
    }
}
