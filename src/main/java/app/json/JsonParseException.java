package app.json;

/**
 * Thrown for malformed JSON text and for reading a value as a type it does not hold. Unchecked,
 * so callers catch it only where they want to.
 */
public class JsonParseException extends RuntimeException {
    public JsonParseException(String message) {
        super(message);
    }
}
