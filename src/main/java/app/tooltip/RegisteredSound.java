/*
 * Immutable settings for one sound, made through Builder: of(soundRes) starts it, the setters
 * chain, and build copies the three values. Pitch and gain left unset stay 0, so the sound plays
 * at its own rate and only the base gain applies.
 */
package app.tooltip;

/**
 * One registered sound of SoundPlayer: a raw sound resource, shifted in pitch by pitchSemitones
 * and in loudness by gainDecibels.
 */
public final class RegisteredSound {

    /**
     * Package-private so SoundPlayer, in the same package, reads these fields directly.
     */
    final int soundRes;
    final float pitchSemitones;
    final float gainDecibels;

    private RegisteredSound(int soundRes, float pitchSemitones, float gainDecibels) {
        this.soundRes = soundRes;
        this.pitchSemitones = pitchSemitones;
        this.gainDecibels = gainDecibels;
    }

    public static Builder of(int soundRes) {
        return new Builder(soundRes);
    }

    public static final class Builder {
        private final int soundRes;
        private float pitchSemitones;
        private float gainDecibels;

        private Builder(int soundRes) {
            this.soundRes = soundRes;
        }

        /**
         * SoundPlayer turns semitones into a playback rate of 2^(n/12): 12 doubles the rate, -12
         * halves it.
         */
        public Builder setPitchSemitones(float semitones) {
            this.pitchSemitones = semitones;
            return this;
        }

        public Builder setGainDecibels(float decibels) {
            this.gainDecibels = decibels;
            return this;
        }

        public RegisteredSound build() {
            return new RegisteredSound(soundRes, pitchSemitones, gainDecibels);
        }
    }
}
