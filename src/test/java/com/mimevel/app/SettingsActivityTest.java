/*
 * Tests the settings screens under Robolectric. Each test opens SettingsActivity for an intent
 * action with open, finds the preference fragment it shows with screen, and changes a preference
 * the way the preference's own dialog or switch would: the change listeners are asked first and
 * the value is stored only if they accept it. The results are then checked in AppSettings, in the
 * theme of the recreated activity, or in the sounds played on back. AppSettings and SoundEffects
 * both keep state in static fields that outlive a single test, so the tests reset or clear that
 * state before relying on it.
 */
package com.mimevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.util.TypedValue;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import app.game.SoundEffects;
import app.render.AppSettings;
import app.render.CheckMode;
import com.mimevel.three.gp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void forgetSettingsOfEarlierTests() {
        // Sets AppSettings' static instance to null, so that getInstance in these tests does not
        // hand back an object built for an earlier test of the run.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
    }

    /**
     * setup() takes the activity through create, start and resume, so its first preference
     * fragment is in place when this returns; the action may be null or one with no screen of its
     * own.
     */
    public static ActivityController<SettingsActivity> open(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).setAction(action);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    public static PreferenceFragmentCompat screen(SettingsActivity activity) {
        // Looks the shown screen up by the tag given to the activity's first fragment; if no
        // fragment has that tag, the result is null.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("bsa:initialFragment");
    }

    // As the list dialog does: the listeners hear the value first, then it is stored.
    static void choose(ListPreference preference, String value) {
        // A listener that returns false vetoes the change, and then the value is not stored, just
        // as when the choice is made in the dialog.
        if (preference.callChangeListener(value)) {
            preference.setValue(value);
        }
    }

    @Test
    public void settingChangedOnSubScreenIsReadBackAndMarkedForSync() {
        SettingsActivity activity = open("mimevel.prefs.PREFS_ASSISTANCE").get();
        // The PREFS_ASSISTANCE action opens the sub-screen that holds this preference, so
        // findPreference finds it there.
        choose(screen(activity).findPreference("manual_error_checking"), "ILLOGICAL");

        AppSettings settings = AppSettings.getInstance(activity);
        assertEquals(CheckMode.ILLOGICAL, settings.getCheckMode());
        // Besides being read back, the change must flag the settings as dirty, so that they are
        // sent to the cloud on the next sync.
        assertTrue(settings.isCloudSettingsDirty());
    }

    @Test
    public void themeChangeRecreatesTheActivityWithIt() {
        ActivityController<SettingsActivity> controller = open("mimevel.prefs.PREFS_LOOK_AND_FEEL");
        SettingsActivity first = controller.get();
        choose(screen(first).findPreference("color_theme"), "DARK_DARK_BG");
        // Recreating the activity for the new theme is only done when the main looper runs, so
        // idle() is needed before the controller can hand back the new instance.
        shadowOf(Looper.getMainLooper()).idle();

        SettingsActivity second = controller.get();
        assertNotSame(first, second);
        TypedValue light = new TypedValue();
        second.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, light, true);
        // isLightTheme resolving to 0 means false, so the new activity was created with the dark
        // theme that was just chosen.
        assertEquals(0, light.data);
    }

    @Test
    public void anActionWithoutItsOwnScreenOpensTheMainSettings() {
        SettingsActivity activity = open(Intent.ACTION_VIEW).get();
        assertTrue(screen(activity) instanceof SettingsActivity.MainPreferences);
    }

    @Test
    public void backSoundFollowsTheSoundSetting() {
        // A null action opens the main settings screen, the one that holds sound_effects.
        SettingsActivity activity = open(null).get();
        TwoStatePreference sound = screen(activity).findPreference("sound_effects");
        // The tracker and its SoundPool are private, so they are reached by reflection; the
        // SoundPool's shadow then reports which sounds were played.
        Object tracker = ReflectionHelpers.getStaticField(SoundEffects.class, "tracker");
        SoundPool pool = ReflectionHelpers.getField(tracker, "soundPool");
        shadowOf(pool).clearPlayed(); // the tracker is static: earlier tests of the run may have played sounds

        if (sound.callChangeListener(false)) {
            sound.setChecked(false);
        }
        // With sound effects off, going back must play no board tap sound; with them on (below),
        // it must.
        activity.onBackPressed();
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_board_tap));

        // The second activity is a fresh one, so it reads the stored setting anew, while the pool
        // and its record of played sounds stay the same.
        activity = open(null).get();
        sound = screen(activity).findPreference("sound_effects");
        if (sound.callChangeListener(true)) {
            sound.setChecked(true);
        }
        activity.onBackPressed();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_board_tap));
    }
}
