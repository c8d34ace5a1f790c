package app.resources2;

import labels.Labeled;

/**
 * Static helper that returns a Labeled value's label through getLabel.
 */
public abstract class TextExtensionsKt {

    public static final String toText(Labeled str) {
        return str.getLabel();
    }
}
