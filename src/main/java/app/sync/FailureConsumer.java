/*
 * Carries one exception to a sync callback's onSyncFailed through dispatchFailure, and
 * CallbackDispatcher.onSyncFailed builds one for each posted failure.
 */
package app.sync;

import java.util.function.Consumer;

final class FailureConsumer implements Consumer<CloudSync.SyncCallback> {
    private final Exception exception;
    FailureConsumer(Exception exception) {
        this.exception = exception;
    }
    @Override
    public void accept(CloudSync.SyncCallback l) {
        CloudSyncManager.CallbackDispatcher.dispatchFailure(exception, l);
    }
}
