/*
 * Receiver of parse events: object and array bounds, keys, values and reset.
 */
package app.json;

public interface JsonHandler {
    void beginObject();
    void endObject();

    void beginArray();
    void endArray();

    void key(String key);
    void value(JsonValue value);

    void reset();
}
