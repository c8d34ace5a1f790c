/*
 * Logs each lap from the inherited LapTimer at trace level, showing its split and the running
 * total, optionally prefixed with a tag.
 */
package app.mimevel.util;

import java.util.Locale;
import java.util.Objects;

import logging.Logger;

public class SplitTimer extends LapTimer {
    private final Logger logger;
    private boolean enabled = true;
    private String tag = null;

    public SplitTimer(Logger logger) {
        Objects.requireNonNull(logger);

        this.logger = logger;
    }


    private void logElapsed(String message, float elapsedMs) {
        // Locale.ROOT keeps a dot as the decimal separator, and padding the message to 30 columns
        // lines the figures up.
        message = String.format(Locale.ROOT, "%-30s :: ELAPSED %7.2f ms :: TOTAL %7.2f ms", message, elapsedMs, sinceStart());
        if (tag == null) {
            logger.trace(message);
        } else {
            logger.trace("{}: {}", tag, message);
        }
    }

    public float lap(String message) {
        // The lap is taken even when logging is disabled, so the returned split does not depend on
        // the enabled flag.
        float split = lap();
        if (enabled) {
            logElapsed(message, split);
        }
        return split;
    }

    public SplitTimer setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public SplitTimer setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
