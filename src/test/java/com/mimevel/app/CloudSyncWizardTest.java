/*
 * Runs the app end to end through the cloud-sync set-up wizard for WebDAV, Dropbox and Drive. It
 * checks that a saved game reaches each provider's storage after the next start, and it covers
 * failures, sign-out, switching providers and pull-to-refresh. openWizardController goes from the
 * main menu through Settings to the wizard. choose selects a provider and presses Next twice.
 * finish waits until AppSettings records the provider before pressing Next again. Blobs are found
 * by decrypting each file in the provider's folder. Static singletons are cleared before each test
 * so no manager from an earlier test carries over.
 */
package com.mimevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.cloud.CloudProvider;
import app.cloud.SignedCompressor;
import app.drive.LocalDriveServer;
import app.game.ResourceIds;
import app.game.ViewIds;
import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.mimevel.util.Base64Codec;
import app.mimevel.util.NonceXorCipher;
import app.render.AppSettings;
import app.webdav.WebDavAuthException;
import app.webdav.WebDavCloudSyncManagerTest;
import app.webdav.WebDavServer;
import wizard.WizardListItem;

/** Settings' cloud screen, the wizard, then the next start's sync, for each provider. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncWizardTest {

    @Before
    public void forgetManagersOfEarlierTests() {
        // Empties the cached provider instances and resets the CloudSyncUtil manager, the
        // CloudBuffers instance and the AppSettings instance by reflection. CloudBuffers is loaded
        // by name through the test's class loader.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(CloudProvider.class, "instances").clear();
        ReflectionHelpers.setStaticField(CloudSyncUtil.class, "manager", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), "app.cloud.CloudBuffers"), "instance", null);
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 750 rounds, each running the main looper and then sleeping 20 ms, bound the wait at
        // about 15 s. A condition already true returns at once. A timeout returns silently, so
        // callers assert the condition again afterwards.
        for (int i = 0; i < 750 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** From the main menu to Settings' cloud screen and its set-up entry: the wizard's provider page. */
    static CloudSyncSetupActivity openWizard(MainActivity main) {
        return openWizardController(main).get();
    }

    static ActivityController<CloudSyncSetupActivity> openWizardController(MainActivity main) {
        // openSettings starts SettingsActivity through an intent that Robolectric records; the
        // activity is then built from that recorded intent.
        main.openSettings("mimevel.prefs.PREFS_CLOUD_SYNC");
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("bsa:initialFragment");
        // Clicking the set-up entry starts the wizard, whose intent is read back the same way.
        screen.findPreference("setup_cloud_sync").performClick();
        Intent wizardIntent = shadowOf(settings).getNextStartedActivity();
        ActivityController<CloudSyncSetupActivity> wizard = Robolectric.buildActivity(CloudSyncSetupActivity.class, wizardIntent).setup();
        // Runs the tasks the wizard posted during setup before the caller looks at its views.
        shadowOf(Looper.getMainLooper()).idle();
        return wizard;
    }

    /** Picks the provider on the list page, then Next (to its page) and Next (sign in). */
    static void choose(CloudSyncSetupActivity wizard, CloudProvider provider) {
        ListView list = wizard.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by id against the provider's enum name, and the matching row is
            // clicked as a user would.
            if (((WizardListItem) list.getAdapter().getItem(i)).getId().equals(provider.name())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        clickNext(wizard);
        clickNext(wizard);
    }

    /** Waits for the sign-in to store the provider, then Finish on the result page ends the wizard. */
    static void finish(CloudSyncSetupActivity wizard, CloudProvider provider) throws Exception {
        // Waiting on the stored setting means the sign-in has completed before the result page's
        // button is pressed.
        waitFor(() -> AppSettings.getInstance(wizard).getCloudManagerHandle() == provider);
        clickNext(wizard);
        assertTrue(wizard.isFinishing());
    }

    static void clickNext(CloudSyncSetupActivity wizard) {
        // Each click is followed by idling, so the page change has run before the next step.
        wizard.findViewById(ViewIds.nextButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in with the server's correct credentials through the dialog helper shared with
     * WebDavCloudSyncManagerTest.
     */
    static MainActivity signInToWebDav(WebDavServer server) throws Exception {
        MainActivity main = LaunchTest.launch();
        CloudSyncSetupActivity wizard = openWizard(main);
        choose(wizard, CloudProvider.WEBDAV);
        WebDavCloudSyncManagerTest.confirmDialog(server.url, server.user, server.password);
        finish(wizard, CloudProvider.WEBDAV);
        return main;
    }

    /** Saves a game, starts the app again (its resume syncs) and returns the game's uid. */
    static String saveGameAndRestart(MainActivity main) {
        String uid = saveGame(main);
        // The relaunched activity is kept in the static restarted for tests that inspect its views
        // or its sync manager.
        restarted = LaunchTest.launch();
        return uid;
    }

    /** A solved game, so that the resume lists of later tests do not show it. */
    static String saveGame(MainActivity main) {
        // nanoTime makes each uid new, so folderHolds finds this game and not one saved by an
        // earlier test.
        String uid = "wizard" + System.nanoTime();
        PuzzleDatabase.getInstance(main).saveGame(GameInfo.create(new PuzzleId("source", uid), new byte[] {1}, 99,
                new byte[] {2}, new byte[] {3}, new byte[] {4}, false, false, true));
        return uid;
    }

    /**
     * Written by saveGameAndRestart and read by the tests that check the relaunched activity.
     */
    static MainActivity restarted;

    /** Whether a blob in the folder holds the game of this uid. */
    static boolean folderHolds(File folder, String uid) throws Exception {
        // The folder may not exist until the first upload.
        File[] files = folder.listFiles(File::isFile);
        // listFiles returns null for a missing folder, which is treated as no files.
        for (File f : files == null ? new File[0] : files) {
            try {
                // Each blob is decrypted and searched as ISO-8859-1 text, which maps every byte to
                // one character, so the uid matches wherever its bytes appear.
                byte[] plain = SignedCompressor.getInstance().decrypt(Files.readAllBytes(f.toPath()));
                if (new String(plain, StandardCharsets.ISO_8859_1).contains(uid)) {
                    return true;
                }
            } catch (IOException e) {
                // Still being written.
            }
        }
        return false;
    }

    @Test
    public void webDavChosenInTheWizardSyncsAGameToTheServer() throws Exception {
        WebDavServer server = WebDavServer.start();
        MainActivity main = signInToWebDav(server);

        String uid = saveGameAndRestart(main);
        // Reads the server's files straight from disk instead of over WebDAV.
        waitFor(() -> folderHolds(new File("target/webdav/www/dav/Sudoku"), uid));
        assertTrue(folderHolds(new File("target/webdav/www/dav/Sudoku"), uid));
    }

    @Test
    public void dropboxChosenInTheWizardSyncsAGameToItsFolder() throws Exception {
        // A fresh folder named by nanoTime is set in a system property before the app launches;
        // the test then expects the game's blob inside it.
        File folder = new File("target/dropbox-standin/" + System.nanoTime());
        System.setProperty("dropbox.standin.dir", folder.getAbsolutePath());
        MainActivity main = LaunchTest.launch();
        ActivityController<CloudSyncSetupActivity> wizard = openWizardController(main);
        choose(wizard.get(), CloudProvider.DROPBOX);
        // Back from the Dropbox login: the wizard resumes.
        wizard.pause().resume();
        finish(wizard.get(), CloudProvider.DROPBOX);

        String uid = saveGameAndRestart(main);
        waitFor(() -> folderHolds(folder, uid));
        assertTrue(folderHolds(folder, uid));
    }

    static final class DriveUser {
        final LocalDriveServer drive;
        final MainActivity main;

        /** Starts the app, chooses Drive in the wizard and signs in through the account picker. */
        DriveUser() throws Exception {
            drive = LocalDriveServer.start(new File("target/drive-standin/" + System.nanoTime()));
            main = LaunchTest.launch();
            CloudSyncSetupActivity wizard = openWizard(main);
            choose(wizard, CloudProvider.DRIVE_REST_API);
            // The account picker answers with the chosen account.
            Intent picker = shadowOf(wizard).getNextStartedActivityForResult().intent;
            // Answering the picker's intent with RESULT_OK and an account name completes the Drive
            // sign-in.
            shadowOf(wizard).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
            finish(wizard, CloudProvider.DRIVE_REST_API);
        }
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly; isShown also requires
     * every ancestor to be visible.
     */
    static boolean shows(View v, CharSequence text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void driveChosenInTheWizardSyncsAGameToTheDriveServer() throws Exception {
        DriveUser user = new DriveUser();
        String uid = saveGameAndRestart(user.main);
        waitFor(() -> folderHolds(user.drive.folder, uid));
        assertTrue(folderHolds(user.drive.folder, uid));
    }

    @Test
    public void failedDriveUploadShowsTheSaveFailedSnackbar() throws Exception {
        DriveUser user = new DriveUser();
        // Uploads are made to fail on the drive server; the flag is reset in finally so a failed
        // assertion does not leave it set.
        user.drive.failUploads = true;
        try {
            saveGameAndRestart(user.main);
            // The snackbar is looked for in the relaunched activity, whose resume runs the failing
            // sync.
            String text = restarted.getString(ResourceIds.cloud_sync_save_failed);
            waitFor(() -> shows(restarted.getWindow().getDecorView(), text));
            assertTrue(shows(restarted.getWindow().getDecorView(), text));
        } finally {
            user.drive.failUploads = false;
        }
    }

    @Test
    public void fifthStartOpensTheWizardWhereAWrongPasswordEndsOnTheErrorPage() throws Exception {
        WebDavServer server = WebDavServer.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent next = null;
        // Launches the splash activity five times, giving each 100 ms of looper time to start its
        // next activity. Only the fifth start is expected to route to the wizard with the
        // FROM_SPLASH action.
        for (int i = 0; i < 5; i++) {
            LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals("mimevel.FROM_SPLASH", next.getAction());
        CloudSyncSetupActivity wizard = Robolectric.buildActivity(CloudSyncSetupActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        clickNext(wizard); // Set up, on the intro page
        choose(wizard, CloudProvider.WEBDAV);
        // The wrong password makes the sign-in fail, so the wizard should end on the error page
        // titled with the provider's name.
        WebDavCloudSyncManagerTest.confirmDialog(server.url, server.user, "wrong");

        // The ResourceIds.rb title format takes the provider's display name.
        String title = wizard.getString(ResourceIds.rb, wizard.getString(CloudProvider.WEBDAV.getNameRes()));
        waitFor(() -> shows(wizard.getWindow().getDecorView(), title));
        assertTrue(shows(wizard.getWindow().getDecorView(), title));
        TextView error = wizard.findViewById(ViewIds.errorText);
        // The error text begins with the exception's class name.
        assertTrue(error.getText().toString().startsWith(WebDavAuthException.class.getName()));
    }

    @Test
    public void providerOfTheSettingsThatIsUnavailableIsNotPicked() throws Exception {
        MainActivity main = LaunchTest.launch();
        // WebDAV is stored as the chosen provider, then the network is removed. The wizard must
        // not preselect it, so Next stays disabled.
        AppSettings.getInstance(main).setCloudManagerHandle(CloudProvider.WEBDAV);
        // Offline, so WebDAV is listed but disabled.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CloudSyncSetupActivity wizard = openWizard(main);
        assertFalse(wizard.findViewById(ViewIds.nextButton).isEnabled());
    }

    @Test
    public void settingsShowTheStatusAndSignOut() throws Exception {
        WebDavServer server = WebDavServer.start();
        MainActivity main = signInToWebDav(server);
        main.openSettings("mimevel.prefs.PREFS_CLOUD_SYNC");
        // Builds settings from the intent openSettings recorded, as openWizardController does.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("bsa:initialFragment");
        assertEquals(settings.getString(CloudProvider.WEBDAV.getNameRes()), screen.findPreference("cloud_sync_about_backend").getSummary());
        // The status summary ends with the server URL in parentheses.
        assertTrue(screen.findPreference("cloud_sync_status").getSummary().toString().endsWith("(" + server.url + ")"));

        screen.findPreference("cloud_sync_sign_out").performClick();
        // Idling shows the confirmation dialog; its positive button performs the sign-out.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CloudProvider.WEBDAV.getInstance(settings).isSignedIn());
        // After sign-out the sign-out entry is hidden and the status falls back to the not-set-up
        // text.
        assertFalse(screen.findPreference("cloud_sync_sign_out").isVisible());
        assertEquals(settings.getString(ResourceIds.cloud_sync_not_set_up, settings.getString(ResourceIds.setup_cloud_sync)),
                screen.findPreference("cloud_sync_status").getSummary());
    }

    @Test
    public void pullToRefreshSyncsAGameSavedAfterTheResumeSync() throws Exception {
        WebDavServer server = WebDavServer.start();
        File folder = new File("target/webdav/www/dav/Sudoku");
        String first = saveGameAndRestart(signInToWebDav(server));
        // Waiting until no sync runs makes the later upload come from the refresh, not from the
        // resume sync.
        waitFor(() -> folderHolds(folder, first) && !CloudSyncUtil.getManager(restarted).isSyncing());
        SwipeRefreshLayout layout = restarted.findViewById(ViewIds.swipeRefreshLayout);
        // Pull-to-refresh is expected to be enabled once a provider is signed in.
        assertTrue(layout.isEnabled());

        String uid = saveGame(restarted);
        CloudSyncUtil.getManager(restarted).refresh(); // the local sync that follows a game's save
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // directly acts as the pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        waitFor(() -> folderHolds(folder, uid));
        assertTrue(folderHolds(folder, uid));
    }

    @Test
    public void switchingFromWebDavToDropboxSignsWebDavOut() throws Exception {
        System.setProperty("dropbox.standin.dir", new File("target/dropbox-standin/" + System.nanoTime()).getAbsolutePath());
        MainActivity main = signInToWebDav(WebDavServer.start());
        ActivityController<CloudSyncSetupActivity> wizard = openWizardController(main);
        choose(wizard.get(), CloudProvider.DROPBOX);
        // The ResourceIds.tb title format takes the old and the new provider names; the page must
        // show it because WebDAV is already signed in.
        String title = main.getString(ResourceIds.tb, main.getString(CloudProvider.WEBDAV.getNameRes()),
                main.getString(CloudProvider.DROPBOX.getNameRes()));
        assertTrue(shows(wizard.get().getWindow().getDecorView(), title));

        clickNext(wizard.get());
        // Pausing and resuming the wizard is how the Dropbox test returns from the Dropbox login.
        wizard.pause().resume();
        finish(wizard.get(), CloudProvider.DROPBOX);
        // Finishing with Dropbox leaves WebDAV signed out and Dropbox signed in.
        assertFalse(CloudProvider.WEBDAV.getInstance(main).isSignedIn());
        assertTrue(CloudProvider.DROPBOX.getInstance(main).isSignedIn());
    }

    @Test
    public void passwordChangedOnTheServerShowsTheSyncFailedDialog() throws Exception {
        MainActivity main = signInToWebDav(WebDavServer.start());
        // Overwrites the stored password with an encoded different one, so the server refuses the
        // next sync.
        main.getSharedPreferences("WebDavCSM", Context.MODE_PRIVATE).edit()
                .putString("webDavPassword", Base64Codec.encode(NonceXorCipher.encrypt("changed"))).commit();
        saveGameAndRestart(main);
        String text = main.getString(ResourceIds.cloud_sync_failed);
        // getLatestDialog is null until a dialog appears, and the failure dialog may follow
        // others, so the latest one is checked each round.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        assertFalse(CloudProvider.WEBDAV.getInstance(main).isSignedIn());
    }
}
