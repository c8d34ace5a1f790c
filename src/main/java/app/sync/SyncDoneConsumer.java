package app.sync;

import java.util.function.Consumer;

/**
 * Calls onChangesReceived on one callback; CallbackDispatcher creates one per posted event.
 */
final class SyncDoneConsumer implements Consumer<CloudSync.SyncCallback> {
    SyncDoneConsumer() {}
    @Override
    public void accept(CloudSync.SyncCallback l) {
        l.onChangesReceived();
    }
}
