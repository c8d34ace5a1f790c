/*
 * Holds three immutable layout flags that JsonWriter reads through the getters. Callers pass a new
 * instance for another layout.
 */
package app.json;

/**
 * Layout choices for JsonWriter; DEFAULT writes compact JSON.
 */
public final class JsonFormatOptions {
    /**
     * All three flags are false, in constructor order: space separators, line breaks, slash
     * escaping.
     */
    public static final JsonFormatOptions DEFAULT = new JsonFormatOptions(false, false, false);

    private final boolean addSpaceSeparators;
    private final boolean addLineBreaks;
    private final boolean escapeSlashes;

    public JsonFormatOptions(boolean addSpaceSeparators, boolean addLineBreaks, boolean escapeSlashes) {
        this.addSpaceSeparators = addSpaceSeparators;
        this.addLineBreaks = addLineBreaks;
        this.escapeSlashes = escapeSlashes;
    }

    public boolean getAddSpaceSeparators() {
        return addSpaceSeparators;
    }

    public boolean getAddLineBreaks() {
        return addLineBreaks;
    }

    public boolean getEscapeSlashes() {
        return escapeSlashes;
    }
}
