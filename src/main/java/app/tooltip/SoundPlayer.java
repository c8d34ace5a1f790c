package app.tooltip;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the short sound registered for an event key. Between resume and end the keys notified
 * are held and only the last one sounds when the outermost end runs; pause closes such a session
 * silently. Outside a session a key sounds at once. Nothing sounds while disabled.
 */
public final class SoundPlayer {

    final SoundPool soundPool;
    private final Context context;
    private final Map<Object, RegisteredSound> sounds = new HashMap<>();
    private final Map<Object, Integer> soundIds = new HashMap<>();
    private float baseGainDecibels;
    private boolean enabled = true;
    private int depth;
    private Object pending;
    private int lastStreamId;

    private SoundPlayer(Context context) {
        this.context = context.getApplicationContext();
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(attributes).build();
    }

    public static SoundPlayer create(Context context) {
        return new SoundPlayer(context);
    }

    /**
     * The loudness of every sound in decibels, added to each sound's own gainDecibels.
     */
    public void setBaseGainDecibels(float decibels) {
        baseGainDecibels = decibels;
    }

    public void register(String key, RegisteredSound sound) {
        sounds.put(key, sound);
        soundIds.put(key, soundPool.load(context, sound.soundRes, 1));
    }

    public void registerSound(String key, int soundRes) {
        register(key, RegisteredSound.of(soundRes).build());
    }

    /**
     * A null key drops the held sound and stops the one playing.
     */
    public void notify(Object key) {
        if (key == null) {
            pending = null;
            soundPool.stop(lastStreamId);
        } else if (depth > 0) {
            pending = key;
        } else {
            play(key);
        }
    }

    public void resume() {
        depth++;
    }

    public void end() {
        if (close()) {
            Object key = pending;
            pending = null;
            if (key != null) {
                play(key);
            }
        }
    }

    public void pause() {
        if (close()) {
            pending = null;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns true when the outermost session closed.
     */
    private boolean close() {
        if (depth > 0) {
            depth--;
        }
        return depth == 0;
    }

    private void play(Object key) {
        RegisteredSound sound = sounds.get(key);
        if (!enabled || sound == null) {
            return;
        }
        float volume = (float) Math.min(1.0, Math.pow(10.0, (baseGainDecibels + sound.gainDecibels) / 20.0));
        float rate = (float) Math.pow(2.0, sound.pitchSemitones / 12.0);
        lastStreamId = soundPool.play(soundIds.get(key), volume, volume, 1, 0, rate);
    }
}
