/*
 * Parses by recursive descent with one character of lookahead. parse resets the handler, reads the
 * first character, and parses one value. parseValue picks a branch from the lookahead and recurses
 * for nested objects and arrays. Every helper leaves next on the first character after what it
 * consumed, and callers depend on this. offset follows next so that errors can report a position.
 */
package app.json;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Reads one JSON document (RFC 8259) and reports it to a JsonHandler as events. Malformed text,
 * including anything but white space after the document, throws JsonParseException.
 */
final class JsonParser {
    private final JsonHandler handler;
    /**
     * The source is set by each parse, so a single parser can be reused.
     */
    private Reader reader;
    /**
     * The lookahead character, or -1 at end of input.
     */
    private int next;
    /**
     * Index of next in the input. A read at end of input still counts.
     */
    private long offset;

    public JsonParser(JsonHandler handler) {
        this.handler = handler;
    }

    public void parse(Reader reader) {
        this.reader = reader;
        // Starts at -1 so the first read makes it 0. For "[1,x]" the error at x reports offset 3.
        this.offset = -1;
        handler.reset();
        read();
        parseValue();
        skipWhitespace();
        // A leading-zero number also stops here: for top-level "01", the 0 is parsed and 1 is left
        // over.
        if (next != -1) {
            throw error("Unexpected text after the document");
        }
    }

    private void parseValue() {
        skipWhitespace();
        // Each branch starts with next on the first character of its value.
        switch (next) {
            case '{':
                parseObject();
                break;
            case '[':
                parseArray();
                break;
            case '"':
                handler.value(JsonValue.ofNullableString(parseString()));
                break;
            case 't':
                expectWord("true");
                handler.value(JsonValue.TRUE);
                break;
            case 'f':
                expectWord("false");
                handler.value(JsonValue.FALSE);
                break;
            case 'n':
                expectWord("null");
                handler.value(NullValue.INSTANCE);
                break;
            default:
                if (next == '-' || (next >= '0' && next <= '9')) {
                    handler.value(parseNumber());
                } else {
                    throw error(next == -1 ? "Unexpected end of input" : "Unexpected character");
                }
        }
    }

    private void parseObject() {
        handler.beginObject();
        read();
        skipWhitespace();
        // Handles {} at once. Otherwise a trailing comma, as in {"a":1,}, loops back and fails
        // with "Expected a key".
        if (next == '}') {
            read();
            handler.endObject();
            return;
        }
        while (true) {
            skipWhitespace();
            if (next != '"') {
                throw error("Expected a key");
            }
            handler.key(parseString());
            skipWhitespace();
            expect(':');
            parseValue();
            skipWhitespace();
            if (next == '}') {
                read();
                handler.endObject();
                return;
            }
            expect(',');
        }
    }

    private void parseArray() {
        handler.beginArray();
        read();
        skipWhitespace();
        // In [1,] the loop calls parseValue on ] and fails with "Unexpected character".
        if (next == ']') {
            read();
            handler.endArray();
            return;
        }
        while (true) {
            parseValue();
            skipWhitespace();
            if (next == ']') {
                read();
                handler.endArray();
                return;
            }
            expect(',');
        }
    }

    private String parseString() {
        // Skips the opening quote that the caller saw in next.
        read();
        StringBuilder sb = new StringBuilder();
        while (next != '"') {
            // End of input is negative, so both conditions also reject raw control characters,
            // such as a line break, inside a string.
            if (next == -1 || next < 0x20) {
                throw error("Unterminated string");
            }
            if (next == '\\') {
                read();
                switch (next) {
                    case '"': case '\\': case '/': sb.append((char) next); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        int c = 0;
                        for (int i = 0; i < 4; i++) {
                            read();
                            int d = Character.digit(next, 16);
                            if (next == -1 || d < 0) {
                                throw error("Invalid unicode escape");
                            }
                            c = c * 16 + d;
                        }
                        sb.append((char) c);
                        break;
                    default:
                        throw error("Invalid escape");
                }
            } else {
                // Reader returns UTF-16 units, so characters outside the BMP are copied as their
                // two surrogates.
                sb.append((char) next);
            }
            read();
        }
        // Steps past the closing quote.
        read();
        return sb.toString();
    }

    private JsonValue parseNumber() {
        StringBuilder sb = new StringBuilder();
        boolean integral = true;
        if (next == '-') {
            sb.append('-');
            read();
        }
        // A leading 0 takes no further digits. In [01] the 1 is left over, and expect(',') fails.
        if (next == '0') {
            sb.append('0');
            read();
        } else {
            digits(sb);
        }
        if (next == '.') {
            integral = false;
            sb.append('.');
            read();
            digits(sb);
        }
        if (next == 'e' || next == 'E') {
            integral = false;
            // The exponent marker is stored lowercase. BigDecimal accepts either case.
            sb.append('e');
            read();
            if (next == '+' || next == '-') {
                sb.append((char) next);
                read();
            }
            digits(sb);
        }
        String text = sb.toString();
        // Any fraction or exponent gives a BigDecimal, even for whole values such as 1.0 or 1e2.
        if (!integral) {
            return JsonNumber.ofNumber(new BigDecimal(text));
        }
        BigInteger value = new BigInteger(text);
        // A bitLength below 64 means the value fits a long. For example, 9223372036854775807 and
        // -9223372036854775808 become longs, while 9223372036854775808 becomes a BigInteger.
        return value.bitLength() < 64 ? JsonNumber.fromLong(value.longValue()) : JsonNumber.ofNumber(value);
    }

    private void digits(StringBuilder sb) {
        // Requires at least one digit, so "-", "1." and "1e" all fail here.
        if (next < '0' || next > '9') {
            throw error("Expected a digit");
        }
        while (next >= '0' && next <= '9') {
            sb.append((char) next);
            read();
        }
    }

    private void expectWord(String word) {
        for (int i = 0; i < word.length(); i++) {
            // Only the word is checked. For truex the x is left for the caller, which then fails.
            if (next != word.charAt(i)) {
                throw error("Unexpected character");
            }
            read();
        }
    }

    private void expect(char c) {
        if (next != c) {
            throw error("Expected '" + c + "'");
        }
        read();
    }

    private void skipWhitespace() {
        // Only the four white space characters from RFC 8259 are skipped.
        while (next == ' ' || next == '\t' || next == '\n' || next == '\r') {
            read();
        }
    }

    private void read() {
        try {
            next = reader.read();
        } catch (IOException ex) {
            // Wrapped unchecked, so parse declares no IOException.
            throw new UncheckedIOException(ex);
        }
        offset++;
    }

    /**
     * Returns rather than throws, so callers write throw error(...) and the compiler sees the
     * branch end.
     */
    private JsonParseException error(String message) {
        return new JsonParseException(message + " at offset " + offset);
    }
}
