package app.sync;

import java.util.function.Consumer;

/**
 * Calls onSyncSkipped on one callback; CallbackDispatcher creates one per posted event.
 */
final class SyncIdleConsumer implements Consumer<CloudSync.SyncCallback> {
    SyncIdleConsumer() {}
    @Override
    public void accept(CloudSync.SyncCallback l) {
        l.onSyncSkipped();
    }
}
