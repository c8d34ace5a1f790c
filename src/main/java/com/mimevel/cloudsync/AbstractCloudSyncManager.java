/*
 * Runs a local sync and a background remote sync against a cloud client, keeping the connection
 * flag and the last remote-sync time in a named SharedPreferences file. A remote sync is started
 * from the main thread on one worker thread. doRemoteSync checks serviceability, sign-in, network
 * and the minimum interval for the mode, stores the time, then delegates to performRemoteSync.
 * Status events go through EventDispatcher, which posts them to the main-thread handler.
 * Completion returns to the main thread to clear the thread reference, emit onFinished and invoke
 * the callback. Subclasses supply sign-in, sign-out and the sync itself, and may report connection
 * changes and errors from any thread.
 */
package com.mimevel.cloudsync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import logging.Logger;
import logging.LoggerFactory;

public abstract class AbstractCloudSyncManager implements CloudSyncManager {
    private static final Logger log = LoggerFactory.getLogger("CloudSyncManager");

    /**
     * The main-looper handler is used both by runOnUiThread and by statusDispatcher for posting
     * events.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * notifyError iterates over a copy of this list, while notifyConnectionChanged iterates over
     * the live list.
     */
    private final List<ConnectionListener> listeners = new ArrayList<>();
    private final MessageDispatcher messageListeners = new MessageDispatcher();
    protected final EventDispatcher statusDispatcher = new EventDispatcher(handler);
    /**
     * One observer is shared by every attached activity: activity holds the owner that started
     * most recently and is cleared by any stop.
     */
    private final DefaultLifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onResume(LifecycleOwner owner) {
            log.debug("onResume(owner={})", owner);
            onActivityResumed();
        }

        @Override
        public void onStart(LifecycleOwner owner) {
            log.debug("onStart(owner={})", owner);
            // The cast relies on attachToActivity registering only activity lifecycles.
            activity = (Activity) owner;
        }

        @Override
        public void onStop(LifecycleOwner owner) {
            log.debug("onStop(owner={})", owner);
            activity = null;
        }
    };

    private final String prefsName;
    /**
     * Minimum gaps in milliseconds since the last remote sync for HARD and REGULAR mode runs.
     */
    private final long hardSyncDelayMillis, regularSyncDelayMillis;
    private SharedPreferences prefs;
    /**
     * Non-null from the start of a remote sync until finishRemoteSync runs on the main thread; it
     * is both the running flag and the guard against a second concurrent sync.
     */
    private Thread syncThread;
    private Activity activity;

    protected final Context context;
    protected final LocalSync localSync;
    protected final CloudClient cloudClient;

    public AbstractCloudSyncManager(Context context, LocalSync localSync, CloudClient cloudClient,
                                    String prefsName, long hardSyncDelayMillis, long regularSyncDelayMillis) {
        // Keeping the application context means the manager does not retain the caller's activity.
        this.context = context.getApplicationContext();
        this.localSync = localSync;
        this.cloudClient = cloudClient;
        this.prefsName = prefsName;
        this.hardSyncDelayMillis = hardSyncDelayMillis;
        this.regularSyncDelayMillis = regularSyncDelayMillis;
    }

    @Override
    public final boolean isConnected() {
        return getPrefs().getBoolean("connected", false);
    }

    @Override
    public final void addMessageListener(MessageListener listener) {
        this.messageListeners.addListener(listener);

    }

    @Override
    public final void removeMessageListener(MessageListener listener) {
        this.messageListeners.removeListener(listener);
    }

    @Override
    public final boolean isRemoteSyncRunning() {
        return syncThread != null;
    }

    @Override
    public final void addStatusListener(StatusListener listener) {
        statusDispatcher.addListener(listener);
    }

    @Override
    public final void removeStatusListener(StatusListener listener) {
        statusDispatcher.removeListener(listener);
    }

    @Override
    public final void addConnectionListener(ConnectionListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public final void removeConnectionListener(ConnectionListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public String getAccountName() {
        return null;
    }

    @Override
    public boolean isServiceable() {
        return true;
    }

    private long getLastRemoteSync() {
        // 0 means no remote sync has been recorded, which skips the interval checks in
        // doRemoteSync.
        return getPrefs().getLong("lastRemoteSync", 0);
    }

    private void notifyError(Exception error) {
        for (ConnectionListener listener : new ArrayList<>(listeners)) {
            listener.onError(error);
        }
    }

    private void notifyConnectionChanged(boolean connected) {
        if (connected) {
            for (ConnectionListener listener : listeners) {
                listener.onConnected();
            }
        } else {
            for (ConnectionListener listener : listeners) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * Runs on the main thread; syncThread is cleared before the callback, so the callback may
     * start a new sync right away.
     */
    private void finishRemoteSync(final RemoteSyncCallback callback, final boolean result) {
        this.syncThread = null;
        statusDispatcher.onFinished();
        if (callback != null) {
            callback.onResult(result);
        }
    }

    private void notifyRemoteSyncFinished(final RemoteSyncCallback callback, final boolean result) {
        runOnUiThread(() -> finishRemoteSync(callback, result));
    }

    /**
     * Runs inline when already on the main thread, so such work happens before the caller
     * continues, unlike posted work.
     */
    private void runOnUiThread(Runnable command) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            this.handler.post(command);
        }
    }

    @Override
    public final void attachToActivity(AppCompatActivity activity) {
        log.debug("attachToActivity(activity={})", activity);
        activity.getLifecycle().addObserver(lifecycleObserver);
    }

    @Override
    public final void detachFromActivity(AppCompatActivity activity) {
        log.debug("detachFromActivity(activity={})", activity);
        Lifecycle lifecycle = activity.getLifecycle();
        lifecycle.removeObserver(lifecycleObserver);
        // If the activity is still started, onStop is called by hand, because the removed observer
        // would miss the real stop and activity would stay set.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleObserver.onStop(activity);
        }
    }

    @Override
    public final void runLocalSync() {
        log.C("runLocalSync()");
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Supposed to be run on the UI thread!");
        }
        new LocalSyncRunner(localSync, messageListeners).run();
    }

    @Override
    public final void signIn() {
        log.C("signIn()");
        if (isConnected()) {
            log.A("Already signed in!");
        } else {
            performSignIn();
        }
    }


    @Override
    public final void signOut() {
        log.C("signOut()");
        if (isConnected()) {
            performSignOut();
        } else {
            log.A("Already signed out!");
        }
    }

    private void saveLastRemoteSync(long timestamp) {
        getPrefs().edit().putLong("lastRemoteSync", timestamp).apply();
    }

    /**
     * The checks run in a fixed order that decides which blocker is reported: signed out with no
     * network reports SIGNED_IN.
     */
    private boolean doRemoteSync(SyncMode mode) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Not supposed to be run on the UI thread!");
        }

        if (!isServiceable()) {
            statusDispatcher.onErrorCode(SyncBlocker.SERVICEABLE);
            return false;
        }

        if (!isConnected()) {
            statusDispatcher.onErrorCode(SyncBlocker.SIGNED_IN);
            return false;
        }

        if (!hasNetworkConnectivity()) {
            statusDispatcher.onErrorCode(SyncBlocker.NETWORK_CONNECTIVITY);
            return false;
        }

        final long now = System.currentTimeMillis();
        final long lastSync = getLastRemoteSync();

        // Example: lastSync 1000, now 5000 and hardSyncDelayMillis 10000 give delta 4000, below
        // 10000, so a HARD run reports QUOTA. A mode other than HARD or REGULAR skips both
        // interval checks.
        if (lastSync > 0) {
            long delta = now - lastSync;
            // A stored time later than now is reset to now and this run is refused, so the next
            // interval is measured from now.
            if (delta < 0) {
                log.A("Last timestamp in the future");
                saveLastRemoteSync(now);
                statusDispatcher.onErrorCode(SyncBlocker.QUOTA);
                return false;
            }
            if ((mode == SyncMode.HARD) && (delta < hardSyncDelayMillis)) {
                log.info("Hard sync delay not reached.");
                statusDispatcher.onErrorCode(SyncBlocker.QUOTA);
                return false;
            }
            if ((mode == SyncMode.REGULAR) && (delta < regularSyncDelayMillis)) {
                log.info("Regular sync delay not reached.");
                statusDispatcher.onErrorCode(SyncBlocker.QUOTA);
                return false;
            }
        }

        // The time is stored before the sync runs, so a failed or interrupted sync still counts
        // toward the interval.
        saveLastRemoteSync(now);

        log.info("Running remote sync...");
        statusDispatcher.onStarted();
        // onStopped follows onStarted even if performRemoteSync throws; finishRemoteSync later
        // adds onFinished.
        try {
            return performRemoteSync(mode);
        } finally {
            log.info("Remote sync stopped");
            statusDispatcher.onStopped();
        }
    }

    @Override
    public final void tryRunRemoteSyncInBackground(final RemoteSyncCallback callback, final SyncMode mode) {
        log.debug("tryRunRemoteSyncInBackground(callback, {})", mode);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Supposed to be run on the UI thread!");
        }
        // A request while a sync is running gets false at once, and no second thread starts.
        if (syncThread == null) {
            syncThread = new Thread() {
                @Override
                public void run() {
                    // result stays false if doRemoteSync throws, and the finally still reports
                    // completion, so syncThread is cleared in every case.
                    boolean result = false;
                    try {
                        result = doRemoteSync(mode);
                    } finally {
                        notifyRemoteSyncFinished(callback, result);
                    }
                }
            };
            syncThread.start();

        } else if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public final void interruptRemoteSync() {
        log.C("interruptRemoteSync()");
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Supposed to be run on the UI thread!");
        }
        // Interrupting only stops the sync if performRemoteSync responds to the thread's
        // interrupt.
        if (syncThread != null) {
            syncThread.interrupt();
        }
    }

    /**
     * Compares with the stored flag, so listeners hear only real changes; the flag is written at
     * once and listeners are notified on the main thread.
     */
    protected void setConnected(boolean connected) {
        boolean oldConnected = isConnected();
        if (oldConnected == connected) return;

        getPrefs().edit().putBoolean("connected", connected).apply();
        runOnUiThread(() -> notifyConnectionChanged(connected));
    }

    protected void reportError(Exception e) {
        runOnUiThread(() -> notifyError(e));
    }

    protected final Activity getActivity() {
        return this.activity;
    }

    /**
     * Loaded on first use and reused afterwards.
     */
    protected final SharedPreferences getPrefs() {
        if (this.prefs == null) {
            this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * On API 23 and above any active network counts; below that the active network must also
     * report itself connected.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return connectivityManager.getActiveNetwork() != null;
        }

        // noinspection deprecation
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    protected void onActivityResumed() {
    }

    protected abstract boolean performRemoteSync(SyncMode mode);


    protected abstract void performSignIn();

    protected abstract void performSignOut();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Every event is posted to the handler, so listeners run later on the handler's thread in
     * posting order, even when the event is raised on the main thread.
     */
    public static final class EventDispatcher implements StatusListener {
        private final Handler handler;
        private final List<StatusListener> listeners = new ArrayList<>();

        public EventDispatcher(Handler handler) {
            this.handler = handler;
        }

        private void postToListeners(Consumer<StatusListener> consumer) {
            handler.post(() -> dispatchToListeners(consumer));
        }

        private void dispatchToListeners(Consumer<StatusListener> consumer) {
            for (StatusListener listener : listeners) {
                consumer.accept(listener);
            }
        }

        private static void sendFailure(Exception failure, StatusListener listener) {
            listener.onFailure(failure);
        }

        private static void sendErrorCode(SyncBlocker errorCode, StatusListener listener) {
            listener.onErrorCode(errorCode);
        }

        private static void sendProgress(int total, int progress, StatusListener listener) {
            listener.onProgress(total, progress);
        }

        private static void sendException(Exception mFailure, StatusListener listener) {
            listener.onException(mFailure);
        }

        @Override
        public void onStopped() {
            postToListeners(StatusListener::onStopped);
        }

        @Override
        public void onException(Exception mFailure) {
            postToListeners((l) -> sendException(mFailure, l));
        }

        @Override
        public void onProgress(int total, int progress) {
            postToListeners((l) -> sendProgress(total, progress, l));
        }

        @Override
        public void onErrorCode(SyncBlocker errorCode) {
            postToListeners((l) -> sendErrorCode(errorCode, l));
        }

        @Override
        public void onStarted() {
            postToListeners(StatusListener::onStarted);
        }

        @Override
        public void onUploadStarted() {
            postToListeners(SyncPhases.Listener::onUploadStarted);
        }

        @Override
        public void onUploadFinished() {
            postToListeners(SyncPhases.Listener::onUploadFinished);
        }

        @Override
        public void onFailure(Exception failure) {
            postToListeners((l) -> sendFailure(failure, l));
        }

        @Override
        public void onFinished() {
            postToListeners(StatusListener::onFinished);
        }

        @Override
        public void onDownloadStarted() {
            postToListeners(SyncPhases.Listener::onDownloadStarted);
        }

        @Override
        public void onDownloadFinished() {
            postToListeners(SyncPhases.Listener::onDownloadFinished);
        }

        public void addListener(StatusListener listener) {
            listeners.add(listener);
        }

        public void removeListener(StatusListener listener) {
            listeners.remove(listener);
        }
    }

    /**
     * Unlike EventDispatcher, messages reach listeners right away on the caller's thread.
     */
    private static final class MessageDispatcher implements MessageListener {
        private final List<MessageListener> listeners = new ArrayList<>();


        private static void sendInfo(String message, MessageListener listener) {
            listener.onInfo(message);
        }

        private static void sendWarning(String warning, MessageListener listener) {
            listener.onWarning(warning);
        }

        private void dispatch(Consumer<MessageListener> consumer) {
            for (MessageListener listener : listeners) {
                consumer.accept(listener);
            }
        }

        @Override
        public void onInfo(String info) {
            dispatch((l) -> sendInfo(info, l));
        }

        @Override
        public void onWarning(String warning) {
            dispatch((l) -> sendWarning(warning, l));
        }

        public void addListener(MessageListener listener) {
            listeners.add(listener);
        }

        public void removeListener(MessageListener listener) {
            listeners.remove(listener);
        }
    }

}
