/*
 * Holds an immutable message description, built through Builder and read by Messenger through the
 * package-private fields. Messenger uses textRes whenever it is non-zero and falls back to text
 * otherwise. For the display length, dismissible wins over brief, which wins over longDuration.
 */
package app.message;

/**
 * A short message for Messenger: its text, its kind and how long it stays.
 */
public final class Message {
    /**
     * Chooses the background colour: Messenger tints ERROR red, NEGATIVE orange and POSITIVE
     * green, and leaves INFO at the default.
     */
    enum Kind { INFO, POSITIVE, NEGATIVE, ERROR }

    final Kind kind;
    /**
     * A value of 0 means no resource, so the literal text is shown.
     */
    final int textRes;
    final CharSequence text;
    final boolean brief;
    final boolean longDuration;
    final boolean dismissible;

    private Message(Builder builder) {
        this.kind = builder.kind;
        this.textRes = builder.textRes;
        this.text = builder.text;
        this.brief = builder.brief;
        this.longDuration = builder.longDuration;
        this.dismissible = builder.dismissible;
    }

    public static final class Builder {
        /**
         * A message whose kind is never set is INFO.
         */
        private Kind kind = Kind.INFO;
        private int textRes;
        private CharSequence text;
        private boolean brief;
        private boolean longDuration;
        private boolean dismissible;

        public Builder info() {
            kind = Kind.INFO;
            return this;
        }

        public Builder positive() {
            kind = Kind.POSITIVE;
            return this;
        }

        public Builder negative() {
            kind = Kind.NEGATIVE;
            return this;
        }

        public Builder error() {
            kind = Kind.ERROR;
            return this;
        }

        /** Shown for a short time. */
        public Builder brief() {
            brief = true;
            return this;
        }

        /**
         * Clears any literal text, so whichever text call comes last decides what is shown.
         */
        public Builder text(int resId) {
            textRes = resId;
            text = null;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            // Resetting to 0 makes Messenger use this text even if a resource was set earlier.
            textRes = 0;
            return this;
        }

        /** Stays until its OK action is tapped. */
        public Builder dismissible(boolean dismissible) {
            this.dismissible = dismissible;
            return this;
        }

        public Builder longDuration(boolean longDuration) {
            this.longDuration = longDuration;
            return this;
        }

        public Message build() {
            return new Message(this);
        }
    }
}
