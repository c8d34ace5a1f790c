/*
 * Carries one progress pair unchanged to a sync callback's onSyncProgress;
 * CallbackDispatcher.onSyncProgress, which the syncer's onProgress also reaches, builds one per
 * post.
 */
package app.sync;

import java.util.function.Consumer;

final class ProgressConsumer implements Consumer<CloudSync.SyncCallback> {
    private final int current;
    private final int total;
    ProgressConsumer(int current, int total) {
        this.current = current;
        this.total = total;
    }
    @Override
    public void accept(CloudSync.SyncCallback l) {
        CloudSyncManager.CallbackDispatcher.dispatchProgress(current, total, l);
    }
}
