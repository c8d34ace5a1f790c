package app.json;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.Map;

final class JsonWriter {
    // Output for every character up to and including '"'
    private static final String[] ESCAPES = {"\\u0000", "\\u0001", "\\u0002", "\\u0003", "\\u0004", "\\u0005", "\\u0006",
            "\\u0007", "\\b", "\\t", "\\n", "\\u000b", "\\f", "\\r", "\\u000e", "\\u000f", "\\u0010", "\\u0011",
            "\\u0012", "\\u0013", "\\u0014", "\\u0015", "\\u0016", "\\u0017", "\\u0018", "\\u0019", "\\u001a",
            "\\u001b", "\\u001c", "\\u001d", "\\u001e", "\\u001f", " ", "!", "\\\""};

    private final Appendable out;
    private int depth = 0;
    private final boolean spaced;
    private final boolean indented;
    private final boolean escapeSlash;

    public JsonWriter(Appendable out, JsonFormatOptions options) {
        this.out = out;
        this.spaced = options.getAddSpaceSeparators();
        this.indented = options.getAddLineBreaks();
        this.escapeSlash = options.getEscapeSlashes();
    }

    public void writeObject(JsonObject value) {
        if (value.isEmpty()) {
            writeRaw("{}");
            return;
        }

        writeChar('{');
        ++depth;

        boolean sep = false;
        for (Map.Entry<String, JsonValue> child : value.entrySet()) {
            if (sep) {
                if (spaced) {
                    if (indented) {
                        writeChar(',');
                    } else {
                        writeRaw(", ");
                    }
                } else {
                    writeChar(',');
                }
            }
            sep = true;
            writeIndent();
            writeString(child.getKey());
            if (spaced) {
                writeRaw(": ");
            } else {
                writeChar(':');
            }
            writeValue(child.getValue());
        }

        --depth;

        writeIndent();
        writeChar('}');
    }

    public void writeArray(JsonArray value) {
        if (value.isEmpty()) {
            writeRaw("[]");
            return;
        }

        writeChar('[');

        boolean sep = false;
        for (JsonValue item : value) {
            if (sep) {
                if (spaced) {
                    writeRaw(", ");
                } else {
                    writeChar(',');
                }
            }
            sep = true;
            writeValue(item);
        }

        writeChar(']');
    }

    private void writeString(String s) {
        writeChar('\"');

        for (int i = 0, size = s.length(); i < size; ++i) {
            char c = s.charAt(i);
            if (c <= 0x5C) {
                if (c <= '\"') {
                    writeRaw(ESCAPES[c]);
                } else if (c == '\\') {
                    writeRaw("\\\\");
                } else if (c == '/' && escapeSlash) {
                    writeRaw("\\/");
                } else {
                    writeChar(c);
                }
            } else {
                writeChar(c);
            }
        }

        writeChar('\"');
    }

    private void writeNumber(Number value) {
        if (value instanceof BigDecimal bd) {
            double d = bd.doubleValue();
            if (Double.isFinite(d) && BigDecimal.valueOf(d).compareTo(bd) == 0) {
                writeRaw(Double.toString(d));
            } else {
                writeRaw(bd.toEngineeringString());
            }
        } else {
            writeRaw(value.toString());
        }
    }

    private void writeValue(JsonValue value) {
        if (value.isJsonObject()) {
            writeObject(value.asJsonObject());
        } else if (value.isJsonArray()) {
            writeArray(value.asJsonArray());
        } else if (value.isString()) {
            writeString(value.asString());
        } else if (value.isNumber()) {
            writeNumber(value.asNumber());
        } else if (value.isBoolean()) {
            writeRaw(value.asBoolean() ? "true" : "false");
        } else if (value.isNull()) {
            writeRaw("null");
        } else {
            throw new IllegalStateException();
        }
    }

    private void writeIndent() {
        if (indented) {
            writeChar('\n');
            for (int i = 0; i < depth; ++i) {
                writeChar('\t');
            }
        }
    }

    private void writeChar(char c) {
        try {
            out.append(c);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private void writeRaw(String s) {
        try {
            out.append(s);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
