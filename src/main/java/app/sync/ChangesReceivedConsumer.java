package app.sync;

import java.util.function.Consumer;

/**
 * Calls onChangesReceived on one callback; CallbackDispatcher creates one per posted event.
 */
final class ChangesReceivedConsumer implements Consumer<CloudSync.SyncCallback> {
    ChangesReceivedConsumer() {}
    @Override
    public void accept(CloudSync.SyncCallback l) {
        l.onChangesReceived();
    }
}
