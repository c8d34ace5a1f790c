/*
 * Holds JSON values as an unmodifiable list, built once through Builder or collected from a stream
 * of JsonObject. toString serializes through JsonWriter with the compact defaults.
 */
package app.json;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collector;

/**
 * An immutable list of JSON values, made through its Builder.
 */
public final class JsonArray extends AbstractList<JsonValue> {
    /**
     * Shared by every empty build, so empty arrays need no allocation.
     */
    public static final JsonArray EMPTY = new JsonArray(Collections.emptyList());

    private final List<JsonValue> list;

    private JsonArray(List<JsonValue> list) {
        this.list = list;
    }

    /**
     * Collects a stream of objects into an array, in stream order.
     */
    public static Collector<JsonObject, ?, JsonArray> collector() {
        // The combiner merges b's values into a's builder, keeping stream order for parallel
        // streams.
        return Collector.of(Builder::new, (b, o) -> b.add(JsonValue.ofObject(o)), (a, b) -> {
            a.list.addAll(b.list);
            return a;
        }, Builder::build);
    }

    @Override
    public JsonValue get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Uses DEFAULT, so the text has no added spaces or line breaks.
        new JsonWriter(sb, JsonFormatOptions.DEFAULT).writeArray(this);
        return sb.toString();
    }

    public static final class Builder {
        private List<JsonValue> list = new ArrayList<>();

        public JsonArray build() {
            // An empty build leaves list set, so that builder can still be used. A non-empty build
            // nulls it, and a later add throws NullPointerException.
            if (list.isEmpty()) {
                return EMPTY;
            }
            JsonArray result = new JsonArray(Collections.unmodifiableList(list));
            // Single use, as JsonObject.Builder: the built array is a view of this list.
            list = null;
            return result;
        }

        public Builder add(JsonValue value) {
            // Null is rejected here; a null string goes through addString instead.
            list.add(Objects.requireNonNull(value));
            return this;
        }

        public Builder addString(String value) {
            return add(JsonValue.ofNullableString(value));
        }
    }
}
