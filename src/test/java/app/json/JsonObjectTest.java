/*
 * Tests JsonObject and JsonArray. A built document written to text parses back equal and rewrites
 * to the same text. Malformed input, or a read of the wrong type, throws JsonParseException.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.stream.Stream;

import org.junit.Test;

public class JsonObjectTest {

    @Test
    public void writtenJsonParsesBackEqual() {
        // The name holds a slash, quotes, a newline and a non-ASCII letter, so the writer's
        // escaping must round-trip.
        JsonObject inner = new JsonObject.Builder().putNumber("created", 1700000000000L).putString("name", "a/b \"c\"\n\u00e9").build();
        JsonArray history = new JsonArray.Builder().addString("r1c1:5").addString("r2c3:[13]").build();
        JsonObject root = new JsonObject.Builder()
                .putNumber("version", 1)
                .putNumber("ratio", 2.5)
                .putString("missing", null)
                .putArray("history", history)
                .putArray("puzzles", Stream.of(inner).collect(JsonArray.collector()))
                .build();

        String text = root.toJsonString();
        JsonObject parsed = JsonObject.parse(text);

        assertEquals(root, parsed);
        assertEquals(text, parsed.toJsonString());
        assertEquals(1700000000000L, parsed.get("puzzles").asJsonArray().get(0).asJsonObject().get("created").asLong());
        // A missing key read through getValueOrMissing gives an empty string instead of an
        // exception.
        assertEquals("", parsed.getValueOrMissing("nextPageToken").asStringOrEmpty());
    }

    @Test
    public void malformedDocumentsFailWithParseException() {
        // In order: a trailing comma, a duplicate key, an array at the top level, text after the
        // object, and asString on a number.
        assertThrows(JsonParseException.class, () -> JsonObject.parse("{\"a\":1,}"));
        assertThrows(JsonParseException.class, () -> JsonObject.parse("{\"a\":1,\"a\":2}"));
        assertThrows(JsonParseException.class, () -> JsonObject.parse("[1]"));
        assertThrows(JsonParseException.class, () -> JsonObject.parse("{\"a\":1} x"));
        assertThrows(JsonParseException.class, () -> JsonObject.parse("{\"a\":1}").get("a").asString());
    }
}
