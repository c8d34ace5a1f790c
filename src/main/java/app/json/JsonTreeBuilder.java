/*
 * Turns a parser's begin, key, value and end callbacks into a tree of JsonValues. Each container
 * that begins is pushed as a builder on a stack, and the key it will go under is saved alongside
 * it. When it ends, that key is restored so the built container is filed into its parent like any
 * plain value. A value that arrives while no container is open becomes the result, and getResult
 * accepts it only if it is an object. Calling reset clears all state so the builder can be used
 * for another document.
 */
package app.json;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Builds the value tree from a JsonParser's events; the result must be an object.
 */
final class JsonTreeBuilder implements JsonHandler {
    /**
     * Builders of the containers still open, with the innermost on top; peek gives the parent for
     * the next value.
     */
    private final Deque<Object> open = new ArrayDeque<>();
    // The key each open container goes under in its parent (null in an array or at the top).
    private final List<String> openKeys = new ArrayList<>();
    /**
     * The key read most recently in the current object, used by add for the next value and then
     * cleared.
     */
    private String pendingKey;
    private JsonValue result;

    public JsonObject getResult() {
        if (result == null || !result.isJsonObject()) {
            throw new JsonParseException("Not a JSON object: " + result);
        }
        return result.asJsonObject();
    }

    @Override
    public void beginObject() {
        open.push(new JsonObject.Builder());
        // Save the key now, because the children's keys overwrite pendingKey before this container
        // ends.
        openKeys.add(pendingKey);
    }

    @Override
    public void endObject() {
        JsonObject object = ((JsonObject.Builder) open.pop()).build();
        // For {"a":[1]}, this restores "a" so that add puts the finished array under "a" in the
        // enclosing object.
        pendingKey = openKeys.remove(openKeys.size() - 1);
        add(JsonValue.ofObject(object));
    }

    @Override
    public void beginArray() {
        open.push(new JsonArray.Builder());
        openKeys.add(pendingKey);
    }

    @Override
    public void endArray() {
        JsonArray array = ((JsonArray.Builder) open.pop()).build();
        pendingKey = openKeys.remove(openKeys.size() - 1);
        add(JsonValue.ofNullableArray(array));
    }

    @Override
    public void key(String key) {
        // Checks only the innermost object, so the same key may still appear in different objects.
        if (((JsonObject.Builder) open.peek()).hasKey(key)) {
            throw new JsonParseException("Duplicate key: " + key);
        }
        pendingKey = key;
    }

    @Override
    public void value(JsonValue value) {
        add(value);
    }

    @Override
    public void reset() {
        open.clear();
        openKeys.clear();
        pendingKey = null;
        result = null;
    }

    private void add(JsonValue value) {
        Object parent = open.peek();
        // An empty stack means the value is at the top level; a later top-level value would
        // replace it.
        if (parent == null) {
            result = value;
        } else if (parent instanceof JsonObject.Builder object) {
            object.put(pendingKey, value);
            pendingKey = null;
        } else {
            ((JsonArray.Builder) parent).add(value);
        }
    }
}
