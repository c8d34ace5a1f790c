/*
 * Read-only JSON object that maps string keys to non-null values and wraps a map built by the
 * nested Builder or produced by parse. Builder fills a LinkedHashMap, so entries keep their
 * insertion order. It rejects duplicate or null keys and null values, then hands an unmodifiable
 * view to the object. parse feeds a reader through JsonParser into a JsonTreeBuilder, and all
 * output goes through JsonWriter. Lookups need a non-null key and throw NullPointerException
 * otherwise.
 */
package app.json;

import java.util.Objects;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class JsonObject extends AbstractMap<String, JsonValue> {
    public static final JsonObject EMPTY = new JsonObject(Collections.emptyMap());

    private final Map<String, JsonValue> map;
    // 326851121 marks the hash as not yet computed
    private int hashCache = 326851121;

    private JsonObject(Map<String, JsonValue> map) {
        this.map = map;
    }

    public static JsonObject parse(String input) {
        return new Parser().parse(new StringReader(input));
    }

    @Override
    public int hashCode() {
        // If the real hash happens to equal the sentinel, it is recomputed on every call, and the
        // result stays correct.
        if (hashCache == 326851121) {
            hashCache = super.hashCode();
        }
        return hashCache;
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    public String toJsonString() {
        return formatJson(JsonFormatOptions.DEFAULT);
    }

    public String formatJson(JsonFormatOptions options) {
        StringBuilder sb = new StringBuilder();
        new JsonWriter(sb, options).writeObject(this);
        return sb.toString();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(Objects.requireNonNull(key));
    }

    @Override
    public JsonValue get(Object key) {
        return map.get(Objects.requireNonNull(key));
    }

    public JsonValue getValueOrMissing(String key) {
        JsonValue value = map.get(Objects.requireNonNull(key));
        // Only EMPTY and Builder.build create objects, and put rejects null values, so a null here
        // always means the key is absent.
        return value == null ? MissingValue.INSTANCE : value;
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Set<Entry<String, JsonValue>> entrySet() {
        return map.entrySet();
    }

    @Override
    public int size() {
        return map.size();
    }

    public void writeTo(Appendable out) throws IOException {
        writeTo(out, JsonFormatOptions.DEFAULT);
    }

    public void writeTo(Appendable out, JsonFormatOptions options) throws IOException {
        try {
            new JsonWriter(out, options).writeObject(this);
        } catch (UncheckedIOException ex) {
            // JsonWriter wraps failures of the Appendable in UncheckedIOException, and unwrapping
            // restores the checked IOException this method declares.
            throw ex.getCause();
        }
    }

    public static final class Builder {
        private Map<String, JsonValue> map = new LinkedHashMap<>();

        public JsonObject build() {
            // An empty builder returns the shared EMPTY and keeps its map, so it can still be
            // filled and built again.
            if (map.isEmpty()) {
                return EMPTY;
            }
            JsonObject result = new JsonObject(Collections.unmodifiableMap(map));
            // Dropping the map stops later puts from changing the built object through the
            // unmodifiable view, and any further use of this builder throws NullPointerException.
            map = null;
            return result;
        }

        public boolean hasKey(String key) {
            return this.map.containsKey(Objects.requireNonNull(key));
        }

        public Builder put(String key, JsonValue value) {
            if (this.map.containsKey(Objects.requireNonNull(key))) {
                throw new IllegalArgumentException("Duplicate key: " + key);
            }
            this.map.put(key, Objects.requireNonNull(value));
            return this;
        }

        public Builder putArray(String key, JsonArray value) {
            return put(key, JsonValue.ofNullableArray(value));
        }

        public Builder putString(String key, String value) {
            return put(key, JsonValue.ofNullableString(value));
        }

        public Builder putNumber(String key, Number value) {
            return put(key, JsonValue.ofNullableNumber(value));
        }
    }

    /**
     * A Parser holds a stateful tree builder, and JsonObject.parse creates a fresh one for each
     * call.
     */
    private static final class Parser {
        private final JsonTreeBuilder builder = new JsonTreeBuilder();
        private final JsonParser parser = new JsonParser(builder);

        public Parser() {
        }

        public JsonObject parse(Reader reader) {
            parser.parse(reader);
            return builder.getResult();
        }
    }
}
