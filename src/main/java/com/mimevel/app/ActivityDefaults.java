/*
 * Applies shared per-activity setup: it initializes sound effects, applies the configured color
 * scheme's theme and, when sound effects are on, routes the volume keys to the music stream.
 */
package com.mimevel.app;

import android.app.Activity;
import android.media.AudioManager;

import app.game.SoundEffects;
import app.render.AppSettings;

abstract class ActivityDefaults {

    public static void apply(Activity activity) {
        SoundEffects.init(activity);

        final AppSettings settings = AppSettings.getInstance(activity);
        settings.getColorScheme(activity).applyTheme(activity);

        if (settings.isSoundEffects()) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }
}
