/*
 * Tests the main menu reached from the app's start: the statistics screen, the settings,
 * remove-ads and about items, shake-to-send diagnostics, the update snackbar, closing the
 * congratulations after a solved game, and resetting notices. Each test launches through
 * LaunchTest.launch(), triggers one action, lets queued work run with settle(), then reads the
 * resulting views, dialogs or started intents. The before and after hooks clear static state that
 * would otherwise carry between tests in one JVM: the AppSettings singleton and FileProvider's
 * path cache.
 */
package com.mimevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.mimevel.screen.stats.StatisticsPresenterTest;
import com.mimevel.widget.MimevelPuzzleView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import app.game.GameVariant;
import app.game.ResourceIds;
import app.game.ViewIds;
import app.mimevel.storage.PuzzleDatabase;
import app.model.PuzzleState;
import app.render.AppSettings;
import timer.ElapsedTimeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The main menu's statistics button and overflow items, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void forgetSettingsOfEarlierTests() {
        // Clearing the static instance makes AppSettings load again from this test's preferences
        // instead of reusing an instance built by an earlier test.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
    }

    // Diagnostics leave FileProvider's paths of this test's app in its static cache: later tests
    // get their own.
    @After
    public void forgetSharedPaths() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Alternates 10 ms sleeps with main-looper idles, fifty times, about half a second. Results
     * produced on other threads can then post back and be run. A single idle would miss anything
     * that arrives after it.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads the message text of the most recent dialog through the platform's message view id.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void statisticsButtonShowsTheLatestWeekOfTwoSolvedGames() throws Exception {
        MainActivity main = LaunchTest.launch();
        // A week later than any other test's games, so it is the week the screen preselects.
        LocalDate monday = LocalDate.of(2099, 6, 1);
        // Two solved games in the same week: a standard game on the Monday taking 70_000, and a
        // standard X game two days later taking 130_000.
        StatisticsPresenterTest.solve(PuzzleDatabase.getInstance(main), GameVariant.STANDARD, monday, 70_000);
        StatisticsPresenterTest.solve(PuzzleDatabase.getInstance(main), GameVariant.STANDARD_X, monday.plusDays(2), 130_000);

        main.findViewById(ViewIds.statisticsButton).performClick();
        settle();

        ViewPager pager = main.findViewById(ViewIds.viewPager);
        RecyclerView list = pager.findViewById(ViewIds.stats_list);
        ConcatAdapter adapter = (ConcatAdapter) list.getAdapter();
        // The bar chart's card: two games, at most one a bar, so on two days.
        RecyclerView.ViewHolder summary = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(summary, 0);
        // The total is 2 games. The daily maximum is 1 because the two games fall on different
        // days.
        assertEquals(main.getString(ResourceIds.stats_total_format, 2), text(summary, ViewIds.total_text));
        assertEquals(main.getString(ResourceIds.stats_max_format, 1), text(summary, ViewIds.max_text));
        // Position 2 holds the time summary. It expects a count of 2, fastestTime showing the
        // 70_000 game and statsBestTime showing the 130_000 game.
        RecyclerView.ViewHolder times = adapter.createViewHolder(list, adapter.getItemViewType(2));
        adapter.bindViewHolder(times, 2);
        assertEquals("2", text(times, ViewIds.statsSolvedCount));
        assertEquals(ElapsedTimeFormat.format(70_000), text(times, ViewIds.fastestTime));
        assertEquals(ElapsedTimeFormat.format(130_000), text(times, ViewIds.statsBestTime));
    }

    @Test
    public void settingsItemOpensSettingsAndAChangedSettingRecreatesTheMenu() throws Exception {
        MainActivity main = LaunchTest.launch();
        shadowOf(main).clickMenuItem(ViewIds.settingsItem);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Settings are started for a result, so SettingsActivity is built from the recorded
        // intent. A result is later fed back to the menu by hand.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentByTag("bsa:initialFragment");
        TwoStatePreference sound = screen.findPreference("sound_effects");
        // Mirrors a click: the change listener may veto the change, and only when it accepts is
        // the new value stored.
        if (sound.callChangeListener(!sound.isChecked())) {
            sound.setChecked(!sound.isChecked());
        }
        settings.finish();

        // Even with RESULT_CANCELED and no data, the menu is expected to recreate once a setting
        // has changed. The recreation shows as the old instance being destroyed after settle().
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(main.isDestroyed());
    }

    @Test
    public void removeAdsItemLaunchesThePurchaseAndAFailureShowsItsMessage() throws Exception {
        MainActivity main = LaunchTest.launch();
        // The remove-ads item must be visible in the options menu before it is clicked.
        assertTrue(shadowOf(main).getOptionsMenu().findItem(ViewIds.purchaseItem).isVisible());
        shadowOf(main).clickMenuItem(ViewIds.purchaseItem);
        // The store sheet of the stand-in stays open until the test ends it.
        BillingClient.completePurchase(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, null);
        settle();
        assertEquals(main.getString(ResourceIds.purchase_failed), dialogMessage());
    }

    @Test
    public void updateSnackbarCompletesTheDownloadedUpdate() throws Exception {
        MainActivity main = LaunchTest.launch();
        // The update helper is read from a private field and given a FakeAppUpdateManager, so the
        // test can script each update step.
        InAppUpdateHelper updater = ReflectionHelpers.getField(main, "legacyResultHandler");
        FakeAppUpdateManager store = new FakeAppUpdateManager(main);
        ReflectionHelpers.setField(updater, "appUpdateManager", store);
        // Marks version code 2 as available before checkForUpdate() starts the flow. After that,
        // acceptance, download start and download completion are reported in that order.
        store.setUpdateAvailable(2);
        updater.checkForUpdate();
        settle();
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        settle();

        TextView message = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(main.getString(ResourceIds.promoMessage), message.getText().toString());
        // The install screen stays hidden until the snackbar action is clicked, and the click
        // completes the update.
        assertFalse(store.isInstallSplashScreenVisible());
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(store.isInstallSplashScreenVisible());
    }

    @Test
    public void aboutItemShowsTheVersion() throws Exception {
        MainActivity main = LaunchTest.launch();
        shadowOf(main).clickMenuItem(ViewIds.aboutItem);
        settle();
        // The expected version comes from the package manager, so the check follows whatever
        // versionName the app is built with.
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertTrue(dialogMessage().contains("Version " + version));
    }

    @Test
    public void shakeOnTheMenuOffersTheTipThatSendsDiagnostics() throws Exception {
        MainActivity main = LaunchTest.launch();
        View content = main.findViewById(ViewIds.contentLayout);
        // Right, left, right, left within one touch.
        long now = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 10, 0));
        for (float x : new float[]{0.7f, 0.3f, 0.7f, 0.3f}) {
            content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x * content.getWidth(), 10, 0));
        }
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 10, 0));
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getString(ResourceIds.SEND_CHOOSER_TITLE), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real send intent as EXTRA_INTENT, and that intent uses
        // ACTION_SENDTO.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    }

    @Test
    public void closingCongratsWithNoReviewGrantedGoesBackToNewGame() throws Exception {
        MainActivity main = LaunchTest.launch();
        MimevelPuzzleView board = PlayGameTest.startNewGame(main);
        PuzzleState puzzle = board.getPuzzle();
        // Solves one digit at a time. It selects the d-th value by key, then taps every empty cell
        // (value -1) whose solution index is d. Nine passes cover every empty cell.
        for (int d = 0; d < 9; d++) {
            PlayGameTest.key(board.getRootView(), PlayGameTest.VALUES[d]);
            for (PuzzleState.Cell cell : puzzle.getCells()) {
                if (cell.getValue() == -1 && cell.getSolution() == d) {
                    PlayGameTest.tap(board, cell);
                }
            }
        }
        // Advancing one second and then settling lets the work posted at the end of the game run,
        // so the congratulations button exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // Unpaid, no review is asked for, so the congratulations close at once.
        main.findViewById(ViewIds.congratsButton).performClick();
        settle();
        // The congratulations view is gone, and the new-game screen's start button is shown in its
        // place.
        assertNull(main.findViewById(ViewIds.congratsButton));
        assertTrue(main.findViewById(ViewIds.button_start_game).isShown());
    }

    @Test
    public void resetNoticesFromTheSettingsListShowsTheNoticesAgain() throws Exception {
        MainActivity main = LaunchTest.launch();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // Stores the tutorial notice as false, so there is a key for the reset to remove.
        prefs.edit().putBoolean("notice.tutorial", false).apply();
        shadowOf(main).clickMenuItem(ViewIds.settingsItem);
        SettingsActivity list = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // The notices screen opens through the preference's own intent, built here as a second
        // SettingsActivity.
        Intent noticesEntry = ((PreferenceFragmentCompat) list.getSupportFragmentManager()
                .findFragmentByTag("bsa:initialFragment")).findPreference("notices_settings").getIntent();
        SettingsActivity notices = Robolectric.buildActivity(SettingsActivity.class, noticesEntry).setup().get();

        ((PreferenceFragmentCompat) notices.getSupportFragmentManager().findFragmentByTag("bsa:initialFragment"))
                .findPreference("reset_notices").performClick();
        settle();
        // The reset removes the key rather than writing a value, so contains() is false
        // afterwards.
        assertFalse(prefs.contains("notice.tutorial"));
        TextView message = notices.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(notices.getString(ResourceIds.notices_reset), message.getText().toString());
    }
}
