/*
 * Reports whether Do Not Disturb filtering is on, and reruns a caller's action whenever the system
 * interruption filter changes. The broadcast receiver's registration is tied to the activity's
 * lifecycle, so it is removed on destroy. Below API 23 there is no interruption filter API, so
 * isDndActive returns false and runOnFilterChange registers nothing.
 */
package app.mimevel.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public abstract class DndUtils {
    public static boolean isDndActive(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any filter other than ALL or UNKNOWN counts as active, so PRIORITY, ALARMS and NONE all
        // make this return true.
        int filter = notificationManager.getCurrentInterruptionFilter();
        return filter != NotificationManager.INTERRUPTION_FILTER_ALL &&
            filter != NotificationManager.INTERRUPTION_FILTER_UNKNOWN;
    }

    public static void runOnFilterChange(AppCompatActivity activity, Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerFilterReceiver(activity, action);
        }
    }

    private static void registerFilterReceiver(final AppCompatActivity activity, Runnable action) {
        final Lifecycle lifecycle = activity.getLifecycle();

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Skips the action once the lifecycle has dropped below CREATED, that is, after
                // destruction has begun.
                if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    return;
                }

                action.run();
            }
        };

        // Registration happens at call time rather than at start, so changes still arrive while
        // the activity is stopped. Each call adds another receiver and observer pair.
        activity.registerReceiver(receiver,
            new IntentFilter("android.app.action.INTERRUPTION_FILTER_CHANGED"));

        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                activity.unregisterReceiver(receiver);
            }
        });

    }
}
