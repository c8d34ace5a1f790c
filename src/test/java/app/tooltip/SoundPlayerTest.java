/*
 * Checks when SoundPlayer actually plays through its SoundPool, observed with Robolectric's
 * ShadowSoundPool. Nothing plays while disabled. Between resume and end, only the last notified
 * sound is expected to play. A sound notified before pause is not played at all.
 */
package app.tooltip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import com.mimevel.three.gp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    @Test
    public void soundsOnlyWhileEnabledAndOnlyTheLastOfASession() {
        SoundPlayer manager = SoundPlayer.create(RuntimeEnvironment.getApplication());
        manager.registerSound("BUTTON_CLICK", R.raw.sound_button_click);
        manager.registerSound("PUZZLE_SOLVED", R.raw.sound_puzzle_solved);
        // Reads the player's soundPool field directly so the shadow can report which resources
        // were played.
        ShadowSoundPool pool = shadowOf(manager.soundPool);

        manager.setEnabled(false);
        manager.notify("BUTTON_CLICK");
        assertFalse(pool.wasResourcePlayed(R.raw.sound_button_click));

        manager.setEnabled(true);
        manager.resume();
        manager.notify("BUTTON_CLICK");
        manager.notify("PUZZLE_SOLVED");
        // The test expects end to play only the session's last notification, PUZZLE_SOLVED, and
        // drop the earlier click.
        manager.end();
        assertTrue(pool.wasResourcePlayed(R.raw.sound_puzzle_solved));
        assertFalse(pool.wasResourcePlayed(R.raw.sound_button_click));

        manager.resume();
        manager.notify("BUTTON_CLICK");
        // pause ends the session without playing the pending click.
        manager.pause();
        assertFalse(pool.wasResourcePlayed(R.raw.sound_button_click));
    }
}
