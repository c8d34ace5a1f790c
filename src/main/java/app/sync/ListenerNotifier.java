/*
 * Static report helpers taking a SyncListener and progress values; none of them calls the
 * listener, and CloudSyncer calls the listener directly.
 */
package app.sync;

/** Notification hooks; all of them do nothing. */
public abstract class ListenerNotifier {

    public static void reportProgress(CloudSyncer.SyncListener listener, int i, int k) {
    }

    public static void reportSuccess(CloudSyncer.SyncListener listener) {
    }

    public static void reportFailure(CloudSyncer.SyncListener listener) {
    }

    public static void reportInterrupted(CloudSyncer.SyncListener listener) {
    }
}
