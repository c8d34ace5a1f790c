package app.tooltip;

/**
 * One registered sound of TooltipManager: a raw sound resource, shifted in pitch by offset X
 * (semitones) and in loudness by offset Y (decibels).
 */
public final class TooltipBuilder {

    final int soundRes;
    final float offsetX;
    final float offsetY;

    private TooltipBuilder(int soundRes, float offsetX, float offsetY) {
        this.soundRes = soundRes;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public static Builder of(int soundRes) {
        return new Builder(soundRes);
    }

    public static final class Builder {
        private final int soundRes;
        private float offsetX;
        private float offsetY;

        private Builder(int soundRes) {
            this.soundRes = soundRes;
        }

        public Builder setOffsetX(float semitones) {
            this.offsetX = semitones;
            return this;
        }

        public Builder setOffsetY(float decibels) {
            this.offsetY = decibels;
            return this;
        }

        public TooltipBuilder build() {
            return new TooltipBuilder(soundRes, offsetX, offsetY);
        }
    }
}
