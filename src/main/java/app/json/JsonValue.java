/*
 * Represents one JSON value as a small class hierarchy. The base class answers false to every
 * is-test and throws a JsonParseException from every as-method. Each private subclass overrides
 * only the methods of its own type, so a caller can test first or simply convert and catch the
 * error. Factory methods map a null Java value to the shared NullValue instance. Values of the
 * same kind compare equal when their contents are equal.
 */
package app.json;

import java.math.BigDecimal;

/**
 * One JSON value. Each as-method returns the value as that type and throws JsonParseException when
 * the value holds another type.
 */
public abstract class JsonValue {
    /**
     * These are the only BooleanValue instances, so the default identity equality is enough for
     * booleans.
     */
    static final JsonValue TRUE = new BooleanValue(true);
    static final JsonValue FALSE = new BooleanValue(false);

    /**
     * Package-private, so only classes in this package can add kinds of value.
     */
    JsonValue() {
    }

    /**
     * A null argument yields NullValue.INSTANCE rather than a wrapper around null.
     */
    public static JsonValue ofNullableArray(JsonArray value) {
        return value == null ? NullValue.INSTANCE : new ArrayValue(value);
    }

    public static JsonValue ofNullableString(String value) {
        return value == null ? NullValue.INSTANCE : new StringValue(value);
    }

    public static JsonValue ofNullableNumber(Number value) {
        return value == null ? NullValue.INSTANCE : JsonNumber.ofNumber(value);
    }

    static JsonValue ofObject(JsonObject value) {
        return new ObjectValue(value);
    }

    public boolean isNull() {
        return false;
    }

    public boolean isNumber() {
        return false;
    }

    public boolean isString() {
        return false;
    }

    public boolean isBoolean() {
        return false;
    }

    public boolean isJsonObject() {
        return false;
    }

    public boolean isJsonArray() {
        return false;
    }

    public JsonObject asJsonObject() {
        throw typeError("an object");
    }

    public JsonArray asJsonArray() {
        throw typeError("an array");
    }

    public String asString() {
        throw typeError("a string");
    }

    /**
     * Falls back to asString, so a value that is not a string still throws here; MissingValue
     * overrides it to return "".
     */
    public String asStringOrEmpty() {
        return asString();
    }

    public boolean asBoolean() {
        throw typeError("a boolean");
    }

    public Number asNumber() {
        throw typeError("a number");
    }

    public int asInt() {
        throw typeError("a number");
    }

    public long asLong() {
        throw typeError("a number");
    }

    public BigDecimal decimalValue() {
        throw typeError("a number");
    }

    /**
     * A number returns itself; a string is read as a decimal number (NumberFormatException if it
     * is none).
     */
    public JsonValue parseNumber() {
        throw typeError("a number");
    }

    /**
     * The message names the expected type and shows the actual value, for example calling
     * asJsonObject on the string x gives: Not an object: "x".
     */
    private JsonParseException typeError(String expected) {
        return new JsonParseException("Not " + expected + ": " + this);
    }

    private static final class StringValue extends JsonValue {
        private final String value;

        StringValue(String value) {
            this.value = value;
        }

        @Override
        public boolean isString() {
            return true;
        }

        @Override
        public String asString() {
            return value;
        }

        /**
         * Uses the BigDecimal string constructor, so "1e3" and "-0.5" parse, while "abc" or " 1"
         * with a space throws NumberFormatException.
         */
        @Override
        public JsonValue parseNumber() {
            return JsonNumber.ofNumber(new BigDecimal(value));
        }

        /**
         * Only another StringValue with the same text is equal, so the string "1" never equals a
         * number 1.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof StringValue sv && value.equals(sv.value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public String toString() {
            return '"' + value + '"';
        }
    }

    private static final class BooleanValue extends JsonValue {
        private final boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        @Override
        public boolean isBoolean() {
            return true;
        }

        @Override
        public boolean asBoolean() {
            return value;
        }

        @Override
        public String toString() {
            return Boolean.toString(value);
        }
    }

    /**
     * Wraps a finished JsonObject; equality and hashing are delegated to the JsonObject.
     */
    private static final class ObjectValue extends JsonValue {
        private final JsonObject value;

        ObjectValue(JsonObject value) {
            this.value = value;
        }

        @Override
        public boolean isJsonObject() {
            return true;
        }

        @Override
        public JsonObject asJsonObject() {
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ObjectValue ov && value.equals(ov.value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public String toString() {
            return value.toString();
        }
    }

    private static final class ArrayValue extends JsonValue {
        private final JsonArray value;

        ArrayValue(JsonArray value) {
            this.value = value;
        }

        @Override
        public boolean isJsonArray() {
            return true;
        }

        @Override
        public JsonArray asJsonArray() {
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ArrayValue av && value.equals(av.value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public String toString() {
            return value.toString();
        }
    }
}
