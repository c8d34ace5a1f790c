/*
 * Carries one message to a message listener's onMessageApplied, and
 * MessageListenerGroup.onMessageApplied builds one and applies it to every registered listener.
 */
package app.sync;

import java.util.function.Consumer;

final class InfoMessageConsumer implements Consumer<CloudSync.MessageListener> {
    private final String message;
    InfoMessageConsumer(String message) {
        this.message = message;
    }
    @Override
    public void accept(CloudSync.MessageListener l) {
        CloudSyncManager.MessageListenerGroup.dispatchInfoMessage(message, l);
    }
}
