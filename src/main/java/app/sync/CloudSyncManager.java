package app.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Base for cloud sync backends. Keeps the connected flag and last sync time in private
 * preferences, runs at most one remote sync on a background thread, and throttles syncs by mode.
 */
public abstract class CloudSyncManager implements CloudSync {

    /**
     * logger
     */
    private static final logging.Logger LOG = logging.LoggerFactory.getLogger("CloudSyncManager");

    /**
     * cloud
     */
    protected final CloudFileStore store;

    /**
     * encrypts and decrypts file contents
     */
    protected final BlobTransform cloud;

    /**
     * preferences file name
     */
    private final String prefsName;

    /**
     * Minimum time between two hard syncs.
     */
    private final long hardDelayMs;

    /**
     * Minimum time between two regular syncs.
     */
    private final long regularDelayMs;

    /**
     * application context
     */
    protected final Context context;

    /**
     * shared preferences
     */
    private SharedPreferences prefs;

    /**
     * currently running sync thread
     */
    private Thread syncThread;

    /**
     * sync listeners
     */
    private final List<SyncListener> listeners = new ArrayList<>();

    /**
     * message listeners
     */
    private final MessageListenerGroup messageGroup = new MessageListenerGroup();

    /**
     * This handler is needed for posting events because sync threads and sync
     * operations may reside on background threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This dispatcher will post all calls to the main Looper.
     */
    protected final CallbackDispatcher callbackDispatcher = new CallbackDispatcher(mainHandler);

    /**
     * activity (used for sync and sign in operations)
     */
    private Activity activity;

    /**
     * activity lifecycle observer
     */
    private final DefaultLifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {

        @Override
		public void onResume(@NonNull LifecycleOwner owner) {
            LOG.debug("onResume(owner={})", owner);
            // Subclasses get this through onActivityResumed; the base does nothing on resume.
            onActivityResumed();
        }

        @Override
		public void onStart(@NonNull LifecycleOwner owner) {
            LOG.debug("onStart(owner={})", owner);
            // The activity is only held between onStart and onStop, so getActivity returns null
            // while no attached activity is started.
            activity = (Activity) owner;
        }

        @Override
		public void onStop(@NonNull LifecycleOwner owner) {
            LOG.debug("onStop(owner={})", owner);
            // Dropping the reference here keeps a stopped activity from being held by this
            // long-lived object.
            activity = null;
        }
    };

    public CloudSyncManager(Context context, CloudFileStore store,
            BlobTransform cloud, String prefsName,
            long hardDelayMs, long regularDelayMs) {
        // Only the application context is kept, so no activity outlives its lifecycle through this
        // field.
        this.context = context.getApplicationContext();
        this.store = store;
        this.cloud = cloud;
        this.prefsName = prefsName;
        this.hardDelayMs = hardDelayMs;
        this.regularDelayMs = regularDelayMs;
    }

    /**
     * get preferences
     */
    protected final SharedPreferences getPrefs() {
        // Created on first use, so the prefs file is only opened when something reads or writes
        // it.
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * @return activity
     */
    protected final Activity getActivity() {
        return activity;
    }

    /**
     * returns time of the last remote sync
     */
    private long getLastRemoteSync() {
        // 0 means no sync has been recorded, and runRemoteSync skips all throttling in that case.
        return getPrefs().getLong("lastRemoteSync", 0);
    }

    /**
     * stores time of the last remote sync
     */
    private void saveLastRemoteSync(long timestamp) {
        // apply() writes to disk later, but getLong sees the new value at once, so the next
        // throttle check uses it.
        getPrefs().edit().putLong("lastRemoteSync", timestamp).apply();
    }

    /**
     * returns if the cloud service can be used
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Stores the connection status and notifies listeners if it changed.
     */
    protected void setConnected(boolean connected) {
        // A repeated call with the same value does nothing, so listeners only hear real changes.
        if (isSignedIn() == connected) {
            return;
        }
        getPrefs().edit().putBoolean("connected", connected).apply();
        // Listeners are always called on the main thread, whichever thread reported the change.
        runOnUiThread(() -> notifyConnectionChanged(connected));
    }

    /**
     * @return {@code true} if connected
     */
    @Override
    public final boolean isSignedIn() {
        return getPrefs().getBoolean("connected", false);
    }

    /**
     * @return the account name, {@code null} by default
     */
    @Override
    public String getAccountName() {
        return null;
    }

    /**
     * Runs the provided {@link Runnable} on the UI thread.
     */
    private void runOnUiThread(Runnable r) {
        // On the main thread the action runs inline before this call returns; elsewhere it is
        // queued on the main Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * Returns if there is an active network connection.
     */
    @Override
    public boolean isOnline() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // Start the result in the negation of what we need so
        // we don't have to duplicate all of the return stuff
        boolean connected = false;
        // From API 23 any active network counts; older versions also require
        // NetworkInfo.isSignedIn().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager.getActiveNetwork() != null) {
                connected = true;
            }
        } else {
            final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Notifies all registered sync listeners on the given behavior.
     *
     * @param connected {@code true} if we've just got connected or {@code false}
     * if we've just got disconnected
     */
    private void notifyConnectionChanged(boolean connected) {
        // A copy is iterated, so a listener may add or remove sync listeners from inside this
        // callback (the wizard's pages do as it moves on).
        if (connected) {
            for (SyncListener listener : new ArrayList<>(listeners)) {
                listener.onSignedIn();
            }
        } else {
            for (SyncListener listener : new ArrayList<>(listeners)) {
                listener.onSignedOut();
            }
        }
    }

    /**
     * Notifies all sync listeners on the given error.
     */
    private void notifyFailure(final Exception e) {
        for (SyncListener listener : new ArrayList<>(listeners))
            listener.onSignInFailed(e);
    }

    /**
     * Notifies all sync listeners on the given error on the UI thread.
     */
    protected void reportError(Exception e) {
        runOnUiThread(() -> notifyFailure(e));
    }

    /**
     * A notifier for forwarding operations to a list of message listeners.
     */
    static final class MessageListenerGroup implements MessageListener {

        /**
         * message listeners
         */
        private final List<MessageListener> listeners = new ArrayList<>();

        /**
         * Static entry points used by InfoMessageConsumer and ErrorMessageConsumer to reach the
         * private deliver methods.
         */
        public static void dispatchInfoMessage(String message, MessageListener l) {
            deliverInfo(message, l);
        }

        public static void dispatchErrorMessage(String message, MessageListener l) {
            deliverError(message, l);
        }

        public void addListener(MessageListener l) {
            listeners.add(l);
        }

        public void removeListener(MessageListener l) {
            listeners.remove(l);
        }

        /**
         * sends string to all listeners
         *
         * @param message information string
         */
        @Override
        public void onMessageApplied(final String message) {
            forEachListener(new InfoMessageConsumer(message));
        }

        private static void deliverInfo(String message, MessageListener l) {
            l.onMessageApplied(message);
        }

        /**
         * sends error messages to all listeners
         *
         * @param message error string
         */
        @Override
        public void onMessageIgnored(final String message) {
            forEachListener(new ErrorMessageConsumer(message));
        }

        private static void deliverError(String message, MessageListener l) {
            l.onMessageIgnored(message);
        }

        private void forEachListener(Consumer<MessageListener> action) {
            for (MessageListener l : listeners) {
                action.accept(l);
            }
        }
    }

    /**
     * Attaches to an activity for sign-in/sync operations. Will re-attach after
     * activity restart as well.
     */
    @Override
    public final void attach(AppCompatActivity activity) {
        LOG.debug("attachToActivity(activity={})", activity);
        // Lifecycle replays the events up to the current state, so attaching to an already started
        // activity fires onStart at once.
        activity.getLifecycle().addObserver(lifecycleObserver);
    }

    /**
     * Use this method to detach from the personal activity for sign-in/sync
     * changes. This is useful to prevent memory leak.
     */
    @Override
    public final void detach(AppCompatActivity activity) {
        LOG.debug("detachFromActivity(activity={})", activity);
        Lifecycle l = activity.getLifecycle();
        // removeObserver delivers no onStop, so onStop is called by hand when the activity is
        // still started, clearing the reference.
        l.removeObserver(lifecycleObserver);
        Lifecycle.State s = l.getCurrentState();
        // onStop should be called anyway if we really need it
        if (s.isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleObserver.onStop(activity);
        }
    }

    /**
     * Called when the activity has been resumed.
     */
    protected void onActivityResumed() {
    }

    /**
     * Passes back the activity result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Passes back the permission request result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Performs the sign-in operation (implementation-specific).
     */
    protected abstract void performSignIn();

    /**
     * Triggers a sign in.
     */
    @Override
    public final void signIn() {
        LOG.trace("signIn()");
        // The stored connected flag decides this, so sign-in is skipped until setConnected(false)
        // has been recorded.
        if (isSignedIn()) {
            LOG.warn("Already signed in!");
            return;
        }
        performSignIn();
    }

    /**
     * Performs the sign-out operation (implementation-specific).
     */
    protected abstract void performSignOut();

    /**
     * Triggers a sign out.
     */
    @Override
    public final void signOut() {
        LOG.trace("signOut()");
        // A sign-out is only started while the stored flag says connected.
        if (!isSignedIn()) {
            LOG.warn("Already signed out!");
            return;
        }
        performSignOut();
    }

    /**
     * Registers a message listener.
     */
    @Override
    public final void addMessageListener(MessageListener l) {
        messageGroup.addListener(l);
    }

    /**
     * Unregisters a message listener.
     */
    @Override
    public final void removeMessageListener(MessageListener l) {
        messageGroup.removeListener(l);
    }

    /**
     * Main interface to register to get updates when sync operation status
     * changes.
     */
    @Override
    public final void addListener(SyncListener l) {
        listeners.add(l);
    }

    /**
     * Possible unregistering a sync listener.
     */
    @Override
    public final void removeListener(SyncListener l) {
        listeners.remove(l);
    }

    /**
     * Registers a sync callback.
     */
    @Override
    public final void addCallback(SyncCallback callback) {
        callbackDispatcher.addCallback(callback);
    }

    /**
     * Removes callback.
     *
     * @see #addCallback(SyncCallback)
     */
    @Override
    public final void removeCallback(SyncCallback callback) {
        callbackDispatcher.removeCallback(callback);
    }

    /**
     * @return {@code true} if a sync is currently running in a background
     * thread.
     */
    @Override
    public final boolean isSyncing() {
        // True from the start of a sync until its finish has been handled on the main thread,
        // which is later than the end of performRemoteSync.
        return syncThread != null;
    }

    /**
     * If a sync is currently running, the sync thread is interrupted.
     */
    @Override
    public final void stopSync() {
        LOG.trace("interruptRemoteSync()");
        // syncThread is only assigned and cleared on the main thread, so this check keeps reads on
        // that same thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Supposed to be run on the UI thread!");
        }
        Thread t = syncThread; // avoid race conditions
        if (t != null) {
            t.interrupt();
        }
    }

    /**
     * Performs once a remote sync operation to synchronize the remote with the
     * local files and vice versa.
     *
     * @return sync result
     */
    protected abstract boolean performRemoteSync(SyncMode mode);

    /**
     * @param callback an optional sync callback this can be {@code null} to
     * disable callback features
     * @param mode specifies the sync mode
     */
    @Override
    public final void sync(final SyncDoneListener callback, final CloudSync.SyncMode mode) {
        LOG.debug("tryRunRemoteSyncInBackground(callback, {})", mode);
        // Checking and setting syncThread on the main thread alone stops two calls from both
        // starting a thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Supposed to be run on the UI thread!");
        }
        // prevent multiple sync operations
        if (syncThread == null) {
            syncThread = new Thread() {

                @Override
                public void run() {
                    boolean result = false;
                    try {
                        // let the derived sync implementation know that
                        result = runRemoteSync(mode);
                    } finally {
                        // forward success/fail
                        dispatchFinish(callback, result);
                    }
                }

            };
            syncThread.start();
        } else if (callback != null) {
            // otherwise notify user (on that already syncing callback)
            callback.onFinished(false);
        }
    }

    /**
     * Delivers a completion result to the given callback.
     */
    private void dispatchFinish(final SyncDoneListener callback, final boolean result) {
        // The result is posted to the main thread so that syncThread is cleared on the thread that
        // sets it.
        runOnUiThread(() -> finishRemoteSync(callback, result));
    }

    private boolean runRemoteSync(final SyncMode mode) {
        // The checks below run in order. Each one reports its state and returns false without
        // touching the stored sync time.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Not supposed to be run on the UI thread!");
        }
        // first of all check if the remote can be even supported
        if (!isAvailable()) {
            callbackDispatcher.onSyncCompleted(SyncResult.SERVICEABLE);
            return false;
        }
        // if there is no connection do not proceed
        if (!isSignedIn()) {
            callbackDispatcher.onSyncCompleted(SyncResult.SIGNED_IN);
            return false;
        }
        // if there's no network connection do not proceed
        if (!isOnline()) {
            callbackDispatcher.onSyncCompleted(SyncResult.NETWORK_CONNECTIVITY);
            return false;
        }
        final long now = System.currentTimeMillis();
        // previous timestamp
        final long previousTimestamp = getLastRemoteSync();
        // if has been previous timestamp recorded
        if (previousTimestamp > 0) {
            // so diff between them
            final long diff = now - previousTimestamp;
            // without time travel
            if (diff < 0) {
                LOG.warn("Last timestamp in the future");
                saveLastRemoteSync(now);
                callbackDispatcher.onSyncCompleted(SyncResult.QUOTA);
                return false;
            }
            // if the interval has not been reached
            if (mode == SyncMode.HARD && diff < hardDelayMs) {
                LOG.debug("Hard sync delay not reached.");
                callbackDispatcher.onSyncCompleted(SyncResult.QUOTA);
                return false;
            }
            if (mode == SyncMode.REGULAR && diff < regularDelayMs) {
                LOG.debug("Regular sync delay not reached.");
                callbackDispatcher.onSyncCompleted(SyncResult.QUOTA);
                return false;
            }
        }
        // save any operation
        saveLastRemoteSync(now);
        // run sync operation
        LOG.debug("Running remote sync...");
        // notify this very important step by onSyncStart(); this step execution
        // has to be performed after we were sure that we're going to sync
        callbackDispatcher.onSyncStarted();
        // call internal overriden sync
        try {
            return performRemoteSync(mode);
        } finally {
            LOG.debug("Remote sync stopped");
            // notify this very important step by onSyncStopped()
            callbackDispatcher.onSyncStopped();
        }
    }

    /**
     * Executes when remote sync is done (no matter successfully or not).
     */
    private void finishRemoteSync(final SyncDoneListener callback,
            final boolean result) {
        // necessary operations after a sync operation finish
        syncThread = null;
        callbackDispatcher.onSyncSkipped();
        // if we have a callback notify it
        if (callback != null) {
            callback.onFinished(result);
        }
    }

    /**
     * A backend of the chosen provider counts as configured.
     */
    @Override
    public boolean isConfigured() {
        return true;
    }

    /**
     * Synced when no database slot waits for the local sync and no buffer waits for the cloud.
     */
    @Override
    public boolean isSynced() {
        if (!store.getPendingFileNames().isEmpty()) {
            return false;
        }
        for (String name : store.getFileNames()) {
            if (store.getFile(name).isDirty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops a running remote sync when the manager is no longer the one in use.
     */
    @Override
    public void release() {
        stopSync();
    }

    /**
     * Forgets the last remote sync time, so the next sync is not held back by the throttle.
     */
    @Override
    public void requestFullSync() {
        saveLastRemoteSync(0);
    }

    @Override
    public final void refresh() {
        LOG.trace("runLocalSync()");
        // Local sync must also be started from the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Supposed to be run on the UI thread!");
        }
        new LocalSyncTask(store, messageGroup).execute();
    }

    /**
     * Sends every event through the handler, even from the main thread, so callbacks always run
     * later and in the order the events were posted.
     */
    public static final class CallbackDispatcher implements SyncCallback, CloudSyncer.SyncListener {

        /**
         * to deliver default sync callbacks on the UI thread
         */
        private final Handler handler;

        /**
         * sync callbacks
         */
        private final List<SyncCallback> listeners = new ArrayList<>();

        public CallbackDispatcher(final Handler handler) {
            this.handler = handler;
        }

        /**
         * Static entry points used by the consumer classes to reach the private send methods.
         */
        public static void dispatchState(SyncResult result, SyncCallback l) {
            sendState(result, l);
        }

        public static void dispatchError(Exception e, SyncCallback l) {
            sendError(e, l);
        }

        public static void dispatchFailure(Exception e, SyncCallback l) {
            sendFailure(e, l);
        }

        public static void dispatchProgress(int current, int total, SyncCallback l) {
            sendProgress(current, total, l);
        }

        @Override
        public void onSyncSkipped() {
            postToListeners(new SyncSkippedConsumer());
        }

        @Override
        public void onSyncStarted() {
            postToListeners(new SyncStartConsumer());
        }

        @Override
        public void onSyncInterrupted() {
            postToListeners(new SyncInterruptedConsumer());
        }

        @Override
        public void onSyncRejected() {
            postToListeners(new SyncRejectedConsumer());
        }

        @Override
        public void onSyncCancelled() {
            postToListeners(new SyncCancelConsumer());
        }

        @Override
        public void onChangesReceived() {
            postToListeners(new ChangesReceivedConsumer());
        }

        @Override
        public void onSyncStopped() {
            postToListeners(new SyncStoppedConsumer());
        }

        @Override
        public void onSyncProgress(final int current, final int total) {
            postToListeners(new ProgressConsumer(current, total));
        }

        @Override
        public void onSyncCompleted(final SyncResult state) {
            postToListeners(new StateConsumer(state));
        }

        @Override
        public void onSyncFailed(final Exception e) {
            postToListeners(new FailureConsumer(e));
        }

        @Override
        public void onSyncError(final Exception e) {
            postToListeners(new ErrorConsumer(e));
        }

        /**
         * The remote syncer's own events, passed on as the sync callback events.
         */
        @Override
        public void onProgress(int i, int k) {
            onSyncProgress(i, k);
        }

        @Override
        public void onInterrupted() {
            onSyncInterrupted();
        }

        @Override
        public void onUnsupported() {
            onSyncRejected();
        }

        @Override
        public void onSuccess() {
            onChangesReceived();
        }

        @Override
        public void onFailure() {
            onSyncCancelled();
        }

        /**
         * Posts the given event to the appropriate {@link Handler}.
         */
        private void postToListeners(final Consumer<SyncCallback> event) {
            // The callback list is read when the posted runnable runs, not when it is posted. A
            // callback added in between still receives the event.
            handler.post(() -> notifyListeners(event));
        }

        private void notifyListeners(Consumer<SyncCallback> event) {
            for (SyncCallback cb : listeners) {
                event.accept(cb);
            }
        }

        /**
         * Sends a failure to the given sync callback.
         */
        private static void sendFailure(Exception e, SyncCallback l) {
            l.onSyncFailed(e);
        }

        /**
         * Sends a state change to the given sync callback.
         */
        private static void sendState(SyncResult result, SyncCallback l) {
            l.onSyncCompleted(result);
        }

        /**
         * Sends a progress change to the given sync callback.
         */
        private static void sendProgress(int current, int total, SyncCallback l) {
            l.onSyncProgress(current, total);
        }

        /**
         * Sends an error message to the given sync listener.
         */
        private static void sendError(Exception e, SyncCallback l) {
            l.onSyncError(e);
        }

        /**
         * Duplicates are allowed; a callback added twice gets every event twice.
         */
        public void addCallback(SyncCallback c) {
            listeners.add(c);
        }

        public void removeCallback(SyncCallback c) {
            listeners.remove(c);
        }
    }

}
