package app.mimevel.util;

import java.util.Locale;
import java.util.Objects;

import logging.Logger;
import w5.c_2;
import z5.b_2;

public class SplitTimer extends ElapsedTimer {
    private final Logger logger;
    private boolean enabled = true;
    private String tag = null;
    private c_2 logLevel = c_2.TRACE;

    public SplitTimer(Logger logger) {
        Objects.requireNonNull(logger);

        this.logger = logger;
    }


    private void logElapsed(String message, float elapsedMs) {
        // Locale.ROOT keeps the decimal point a dot on every device. The message is padded to 30
        // characters so the columns line up.
        message = String.format(Locale.ROOT, "%-30s :: ELAPSED %7.2f ms :: TOTAL %7.2f ms", message, elapsedMs, sinceStart());
        b_2 builder = logger.D(logLevel);
        if (tag == null) {
            builder.a(message);
        } else {
            builder.b("{}: {}", tag, message);
        }
    }

    public float lap(String message) {
        // The lap is taken even when logging is off, so the returned split stays correct.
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
