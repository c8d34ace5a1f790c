/*
 * Checks that SoundEffects plays the puzzle-solved sound only while the sound_effects preference
 * is on, watching the SoundPool through Robolectric's shadow.
 */
package app.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import androidx.preference.PreferenceManager;

import app.render.AppSettings;
import com.mimevel.three.gp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectsTest {

    @Test
    public void soundsFollowTheSoundSetting() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing AppSettings' static instance makes getInstance build settings for this test's
        // context instead of reusing settings from an earlier test.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        SoundEffects.init(context);
        // The private tracker and its soundPool field are read by reflection, because the test
        // needs the pool that init created in order to check what it played.
        Object tracker = ReflectionHelpers.getStaticField(SoundEffects.class, "tracker");
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(tracker, "soundPool"));
        AppSettings settings = AppSettings.getInstance(context);

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sound_effects", false).apply();
        // Each preference change takes effect only once setSoundEnabled is called with the value
        // that settings reads back, before the sound is sent.
        SoundEffects.setSoundEnabled(settings.isSoundEffects());
        SoundEffects.sendPuzzleSolved();
        assertFalse(pool.wasResourcePlayed(R.raw.sound_puzzle_solved));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sound_effects", true).apply();
        SoundEffects.setSoundEnabled(settings.isSoundEffects());
        SoundEffects.sendPuzzleSolved();
        assertTrue(pool.wasResourcePlayed(R.raw.sound_puzzle_solved));
    }
}
