package app.json;

/**
 * Stands for a key that an object does not have (JsonObject.getValueOrMissing). It reads as an
 * empty string through asStringOrEmpty; everything else fails as for a value of another type.
 */
final class MissingValue extends JsonValue {
    public static final JsonValue INSTANCE = new MissingValue();

    private MissingValue() {
    }

    @Override
    public String asStringOrEmpty() {
        return "";
    }

    @Override
    public String toString() {
        return "missing";
    }
}
