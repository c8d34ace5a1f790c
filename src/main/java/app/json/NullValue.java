/*
 * Single JSON null value: the private constructor leaves INSTANCE as the only object, so equality
 * is identity and the hash is a constant.
 */
package app.json;

final class NullValue extends JsonValue {
    public static final JsonValue INSTANCE = new NullValue();

    private NullValue() {
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this;
    }

    @Override
    public int hashCode() {
        return 1933950217;
    }

    @Override
    public String toString() {
        return "null";
    }
}
