/*
 * Carries one exception to a sync callback's onSyncError through dispatchError, and
 * CallbackDispatcher.onSyncError builds one for each posted error.
 */
package app.sync;

import java.util.function.Consumer;

final class ErrorConsumer implements Consumer<CloudSync.SyncCallback> {
    private final Exception exception;
    ErrorConsumer(Exception exception) {
        this.exception = exception;
    }
    @Override
    public void accept(CloudSync.SyncCallback l) {
        CloudSyncManager.CallbackDispatcher.dispatchError(exception, l);
    }
}
