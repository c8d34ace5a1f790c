/*
 * Tests UpdateHelper.checkForUpgrade in two cases. On a first run it should write the defaults of
 * the preference screens into the default SharedPreferences. On an upgrade from a version before
 * 14 it should move the orientation mode and turn curved edges off, as stored in AppSettings. The
 * static AppSettings instance is cleared before each test, so that the settings are read from this
 * test's own preferences.
 */
package com.mimevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.render.AppSettings;
import app.render.ScreenOrientation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetSettingsOfEarlierTests() {
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
    }

    @Test
    public void firstRunWritesTheDefaultsOfThePreferenceScreens() {
        // Nothing is stored yet, so this counts as a first run.
        new UpdateHelper(context).checkForUpgrade();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Each fallback is the opposite of the expected default, so a key left unwritten fails the
        // assertion.
        assertTrue(prefs.getBoolean("sound_effects", false));
        assertFalse(prefs.getBoolean("mute_ads", true));
        assertEquals("INDIGO", prefs.getString("primary_color", null));
        assertEquals("DIGIT_FIRST", prefs.getString("input_method", null));
        assertEquals("ILLOGICAL", prefs.getString("auto_error_checking", null));
    }

    @Test
    public void upgradeFromBeforeVersion14MovesSensorOrientationToUserAndTurnsCurvedEdgesOff() {
        // The installed version code is 60, above the stored 13, so checkForUpgrade sees an
        // upgrade and runs the steps for versions before 14.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).setLongVersionCode(60);
        AppSettings settings = AppSettings.getInstance(context);
        settings.setAppVersionCode(13);
        settings.setScreenOrientationMode(ScreenOrientation.SENSOR);
        settings.setCurvedEdges(true);

        new UpdateHelper(context).checkForUpgrade();

        assertEquals(ScreenOrientation.USER, settings.getScreenOrientationMode());
        assertFalse(settings.isCurvedEdges());
    }
}
