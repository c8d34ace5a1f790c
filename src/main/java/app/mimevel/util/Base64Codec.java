/*
 * Converts between byte arrays and standard Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet
 * and '=' padding. encode packs each three bytes into a 24-bit buffer and emits four 6-bit
 * characters, padding a final one or two bytes. decode walks the text in quartets through a
 * one-use decoder object that skips characters outside the alphabet.
 */
package app.mimevel.util;

import java.io.ByteArrayOutputStream;

public abstract class Base64Codec {

    public static byte[] decode(String encoded) {
        return new Base64Decoder(encoded).decode();
    }

    public static String encode(byte[] input) {
        StringBuilder output = new StringBuilder();
        int i = 0;
        int len = input.length;

        int fullTriplets = len / 3;
        for (int triplet = 0; triplet < fullTriplets; ++triplet) {
            int buffer = (input[i++] & 0xFF) << 16 | (input[i++] & 0xFF) << 8 | input[i++] & 0xFF;

            output.append(toBase64Char((buffer >>> 18) & 0x3F));
            output.append(toBase64Char((buffer >>> 12) & 0x3F));
            output.append(toBase64Char((buffer >>> 6) & 0x3F));
            output.append(toBase64Char((buffer) & 0x3F));
        }

        // A leftover of two bytes yields three characters and one '=', and a leftover of one byte
        // yields two characters and '=='. For example, bytes 0x4D 0x61 give buffer 0x4D6100,
        // sextets 19, 22 and 4, and the text "TWE=".
        int rem = len % 3;
        if (rem == 2) {
            int buffer = (input[i++] & 0xFF) << 16 | (input[i++] & 0xFF) << 8;

            output.append(toBase64Char((buffer >>> 18) & 0x3F));
            output.append(toBase64Char((buffer >>> 12) & 0x3F));
            output.append(toBase64Char((buffer >>> 6) & 0x3F));
            output.append('=');
        } else if (rem == 1) {
            int buffer = (input[i++] & 0xFF) << 16;

            output.append(toBase64Char((buffer >>> 18) & 0x3F));
            output.append(toBase64Char((buffer >>> 12) & 0x3F));
            output.append('=');
            output.append('=');
        }

        return output.toString();
    }

    private static class Base64Decoder {
        private final String input;
        private final int len;
        private final ByteArrayOutputStream output;
        private int pos = 0;

        private Base64Decoder(String input) {
            this.input = input;
            this.len = input.length();
            this.output = new ByteArrayOutputStream(len * 3 / 4);
        }

        private static int decodeChar(char ch) {
            if (ch >= 'A' && ch <= 'Z') return ch - 'A';
            if (ch >= 'a' && ch <= 'z') return ch - 'a' + 26;
            if (ch >= '0' && ch <= '9') return ch - '0' + 52;
            if (ch == '+') return 62;
            if (ch == '/') return 63;
            // '=' maps to −2 so padding is told apart from −1, which marks characters the decoder
            // skips, such as whitespace or line breaks.
            if (ch == '=') return -2;
            return -1;
        }

        /**
         * Reads one character and then skips ignored ones, so pos == len means no decodable
         * character is left; it throws when a quartet is cut short.
         */
        private int nextChar() {
            if (pos == len) throw new IllegalArgumentException("char expected");
            int ch = decodeChar(input.charAt(pos++));
            skipIgnored();
            return ch;
        }

        private void skipIgnored() {
            while (pos < len && decodeChar(input.charAt(pos)) == -1) {
                ++pos;
            }
        }

        /**
         * Leading ignored characters are skipped first, so empty or whitespace-only input yields
         * an empty array. Padding in the first or second slot, or a third '=' without a fourth,
         * throws. The first padded quartet ends decoding, and anything after it is not read.
         */
        public byte[] decode() {
            skipIgnored();
            while (pos < len) {
                int ch1 = nextChar();
                if (ch1 == -2) throw new IllegalArgumentException("unexpected pad");
                int ch2 = nextChar();
                if (ch2 == -2) throw new IllegalArgumentException("unexpected pad");
                int ch3 = nextChar();
                if (ch3 == -2) {
                    if (nextChar() != -2) throw new IllegalArgumentException("pad expected");
                    output.write((ch1 << 18 | ch2 << 12) >>> 16 & 0xFF);
                    break;
                }
                int ch4 = nextChar();
                if (ch4 == -2) {
                    int buffer = ch1 << 18 | ch2 << 12 | ch3 << 6;
                    output.write((buffer >>> 16) & 0xFF);
                    output.write((buffer >>> 8) & 0xFF);
                    break;
                }
                int buffer = ch1 << 18 | ch2 << 12 | ch3 << 6 | ch4;
                output.write((buffer >>> 16) & 0xFF);
                output.write((buffer >>> 8) & 0xFF);
                output.write(buffer & 0xFF);
            }
            return output.toByteArray();
        }
    }

    /**
     * Expects a 0–63 value, as produced by the 0x3F masks; 62 gives '+' and any larger value gives
     * '/'.
     */
    private static char toBase64Char(int v) {
        if (v < 26) return (char) (v + 'A');
        if (v < 26 + 26) return (char) (v - 26 + 'a');
        if (v < 26 + 26 + 10) return (char) (v - 26 - 26 + '0');
        if (v == 62) return '+';
        return '/';
    }
}
