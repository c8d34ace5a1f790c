package com.mimevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.preference.PreferenceFragmentCompat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.cloud.CloudProvider;
import app.cloud.SignedCompressor;
import app.game.ViewIds;
import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.render.AppSettings;
import app.webdav.WebDavCloudSyncManagerTest;
import app.webdav.WebDavServer;
import wizard.WizardListItem;

/** Settings' cloud screen, the wizard, then the next start's sync, for each provider. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncWizardTest {

    @Before
    public void forgetManagersOfEarlierTests() {
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(CloudProvider.class, "instances").clear();
        ReflectionHelpers.setStaticField(CloudSyncUtil.class, "manager", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), "app.cloud.CloudBuffers"), "instance", null);
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
    }

    static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** From the main menu to Settings' cloud screen and its set-up entry: the wizard's provider page. */
    static CloudSyncSetupActivity openWizard(MainActivity main) {
        return openWizardController(main).get();
    }

    static ActivityController<CloudSyncSetupActivity> openWizardController(MainActivity main) {
        main.openSettings("mimevel.prefs.PREFS_CLOUD_SYNC");
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("bsa:initialFragment");
        screen.findPreference("setup_cloud_sync").performClick();
        Intent wizardIntent = shadowOf(settings).getNextStartedActivity();
        ActivityController<CloudSyncSetupActivity> wizard = Robolectric.buildActivity(CloudSyncSetupActivity.class, wizardIntent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return wizard;
    }

    /** Picks the provider on the list page, then Next (to its page) and Next (sign in). */
    static void choose(CloudSyncSetupActivity wizard, CloudProvider provider) {
        ListView list = wizard.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((WizardListItem) list.getAdapter().getItem(i)).getId().equals(provider.name())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        clickNext(wizard);
        clickNext(wizard);
    }

    static void clickNext(CloudSyncSetupActivity wizard) {
        wizard.findViewById(ViewIds.nextButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a game, starts the app again (its resume syncs) and returns the game's uid. */
    static String saveGameAndRestart(MainActivity main) throws InterruptedException {
        String uid = "wizard" + System.nanoTime();
        PuzzleDatabase.getInstance(main).saveGame(GameInfo.create(new PuzzleId("source", uid), new byte[] {1}, 99,
                new byte[] {2}, new byte[] {3}, new byte[] {4}, false, false, false));
        LaunchTest.launch();
        idle(3000);
        return uid;
    }

    /** Whether a blob in the folder holds the game of this uid. */
    static boolean folderHolds(File folder, String uid) throws Exception {
        for (File f : folder.listFiles(File::isFile)) {
            byte[] plain = SignedCompressor.getInstance().decrypt(Files.readAllBytes(f.toPath()));
            if (new String(plain, StandardCharsets.ISO_8859_1).contains(uid)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void webDavChosenInTheWizardSyncsAGameToTheServer() throws Exception {
        WebDavServer server = WebDavServer.start();
        MainActivity main = LaunchTest.launch();
        CloudSyncSetupActivity wizard = openWizard(main);
        choose(wizard, CloudProvider.WEBDAV);
        WebDavCloudSyncManagerTest.confirmDialog(server.url, server.user, server.password);
        idle(1000);
        clickNext(wizard);
        assertTrue(wizard.isFinishing());
        assertEquals(CloudProvider.WEBDAV, AppSettings.getInstance(main).getCloudManagerHandle());

        String uid = saveGameAndRestart(main);
        assertTrue(folderHolds(new File("target/webdav/www/dav/Sudoku"), uid));
    }

    @Test
    public void dropboxChosenInTheWizardSyncsAGameToItsFolder() throws Exception {
        File folder = new File("target/dropbox-standin/" + System.nanoTime());
        System.setProperty("dropbox.standin.dir", folder.getAbsolutePath());
        MainActivity main = LaunchTest.launch();
        ActivityController<CloudSyncSetupActivity> wizard = openWizardController(main);
        choose(wizard.get(), CloudProvider.DROPBOX);
        // Back from the Dropbox login: the wizard resumes.
        wizard.pause().resume();
        idle(200);
        clickNext(wizard.get());
        assertTrue(wizard.get().isFinishing());

        String uid = saveGameAndRestart(main);
        assertTrue(folderHolds(folder, uid));
    }
}
