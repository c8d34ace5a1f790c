/*
 * Splash activity that runs startup work and then hands over to MainActivity or, when the
 * conditions allow, to the cloud sync setup screen. onCreate initializes sound, checks for
 * upgrades and clears cached shared files, then queues two main-thread messages. Message 1 is
 * re-queued every 50 ms while purchases are still updating, and message 2 forces the launch after
 * 3000 ms. Whichever path launches first clears the handler queue, so the other message never
 * runs. The wizard-done flag lives in this activity's own SharedPreferences file.
 */
package com.mimevel.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.mimevel.ads.MasterAdController;

import java.io.File;

import app.cloud.CloudProvider;
import app.game.SoundEffects;
import app.game.RemoveAdsManager;
import app.render.AppSettings;
import androidx.core.splashscreen.SplashScreen;
import app.sync.CloudSync;

public class LaunchActivity extends AppCompatActivity {
    private static final logging.Logger LOG = logging.LoggerFactory.getLogger("LaunchActivity");
    /**
     * Messages are delivered on the main looper and routed through onHandlerMessage, which drops
     * them once the activity is finishing or destroyed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public final boolean handleMessage(Message message) {
            return LaunchActivity.this.onHandlerMessage(message);
        }
    });
    private SharedPreferences prefs;

    private SharedPreferences getPrefs() {
        if (this.prefs == null) {
            this.prefs = getSharedPreferences("LaunchActivity", 0);
        }
        return this.prefs;
    }

    private void handleMessage(Message message) {
        int i = message.what;
        if (i == 1) {
            launchMain(false);
        } else if (i == 2) {
            launchMain(true);
        }
    }

    private boolean needsCloudSetup() {
        AppSettings settings = AppSettings.getInstance(this);
        // True when sync is disabled or a manager handle already exists; runInitialization treats
        // either case as not needing the wizard and marks it done.
        return !settings.isCloudSyncEnabled() || settings.getCloudManagerHandle() != null;
    }

    private boolean isWizardDone() {
        return getPrefs().getBoolean("wizard", false);
    }

    private boolean arePurchasesSettled() {
        if (!RemoveAdsManager.getInstance(this).isUpdatingPurchases()) {
            return true;
        }
        LOG.trace("Waiting for purchases update");
        return false;
    }

    private boolean onHandlerMessage(Message message) {
        // Ignores messages once the activity is finishing or destroyed; returning true marks every
        // message as handled either way.
        if (!isFinishing() && getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            handleMessage(message);
        }
        return true;
    }

    private static boolean isReady() {
        return true;
    }

    private void runInitialization() {
        LOG.debug("Running initialization...");
        AppSettings.getInstance(this).incrementInvocations();
        MasterAdController.initMobileAds(this);
        RemoveAdsManager.getInstance(this).refreshPurchases();
        // An invocation is counted before this check, so tryRunWizard sees the updated count; the
        // wizard is tried only while its flag is unset.
        if (needsCloudSetup()) {
            setWizardDone(true);
        } else if (!isWizardDone()) {
            tryRunWizard();
        }
    }

    private void launchMain(boolean force) {
        // A non-forced launch polls: while purchases are updating, it queues message 1 again for
        // another 50 ms. A forced launch, such as the one at the 3000 ms deadline, skips that
        // check.
        if (!force && !arePurchasesSettled()) {
            this.handler.sendEmptyMessageDelayed(1, 50L);
        } else if (force) {
            LOG.debug("Force launching main activity...");
            // Removes all queued messages, so the pending forced launch or poll cannot start
            // MainActivity again.
            cancelPendingLaunch();
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(17432576, 17432577);
            finish();
        } else {
            LOG.debug("All done; launching main activity...");
            cancelPendingLaunch();
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(17432576, 17432577);
            finish();
        }
    }

    private void launchCloudSetup() {
        // Marks the wizard done before leaving, so later launches skip it while the flag stays
        // set; this path starts the setup screen instead of MainActivity.
        cancelPendingLaunch();
        setWizardDone(true);
        Intent intent = new Intent(this, CloudSyncSetupActivity.class);
        intent.setAction("mimevel.FROM_SPLASH");
        startActivity(intent);
        overridePendingTransition(17432576, 17432577);
        finish();
    }

    private boolean tryRunWizard() {
        LOG.debug("Attempting to run sign-in wizard...");
        // Needs at least 5 recorded invocations: with a count of 4 this returns false, and the
        // normal delayed launch proceeds.
        if (AppSettings.getInstance(this).getInvocations() < 5) {
            LOG.debug("Number of required app invocations not reached...");
            return false;
        }
        CloudSync cloudSync = CloudProvider.getDefault().getInstance(this);
        // Also requires the sync backend to be available and online; otherwise the wizard waits
        // for a later launch.
        if (!cloudSync.isAvailable() || !cloudSync.isOnline()) {
            LOG.debug("Missing network connectivity...");
            return false;
        }
        LOG.debug("Starting cloud sync sign-in wizard...");
        launchCloudSetup();
        return true;
    }

    private void cancelPendingLaunch() {
        // Passing null removes every queued message and callback of this handler.
        this.handler.removeCallbacksAndMessages(null);
    }

    private void clearSharedFiles(String path) {
        // listFiles returns null when the directory does not exist, and that case is skipped; a
        // file that fails to delete is only logged.
        File[] files = new File(getCacheDir(), path).listFiles();
        if (files != null) {
            for (File file : files) {
                LOG.trace("Deleting previously shared file {}", file);
                if (!file.delete()) {
                    LOG.warn("File could not be deleted");
                }
            }
        }
    }

    public void setWizardDone(boolean isDone) {
        // Writes only when the value changes, which avoids a preference write on every launch.
        if (isWizardDone() != isDone) {
            getPrefs().edit().putBoolean("wizard", isDone).apply();
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        LOG.info("######## Startup marker");
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(() -> isReady());
        SoundEffects.init(this);
        // Upgrade handling runs before runInitialization, so preference defaults and migrations
        // are in place first.
        new UpdateHelper(this).checkForUpgrade();
        clearSharedFiles("shared/files");
        clearSharedFiles("shared/images");
        runInitialization();
        // Queues the 50 ms poll and the 3000 ms forced launch; if purchases are settled at 50 ms,
        // the first launch cancels the deadline.
        this.handler.sendEmptyMessageDelayed(1, 50L);
        this.handler.sendEmptyMessageDelayed(2, 3000L);
    }
}
