/*
 * Carries one message to a message listener's onMessageIgnored, and
 * MessageListenerGroup.onMessageIgnored builds one and applies it to every registered listener.
 */
package app.sync;

import java.util.function.Consumer;

final class ErrorMessageConsumer implements Consumer<CloudSync.MessageListener> {
    private final String message;
    ErrorMessageConsumer(String message) {
        this.message = message;
    }
    @Override
    public void accept(CloudSync.MessageListener l) {
        CloudSyncManager.MessageListenerGroup.dispatchErrorMessage(message, l);
    }
}
