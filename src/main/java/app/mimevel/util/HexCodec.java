/*
 * Converts between hex digits and bytes.
 */
package app.mimevel.util;

/**
 * Hexadecimal characters for digits and byte arrays.
 */
public final class HexCodec {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexCodec() {
    }

    public static char hexDigit(int value) {
        // Keeps the low four bits, so 26 gives 'a'.
        return DIGITS[value & 15];
    }

    public static byte[] fromHex(String hex) {
        // Two characters make one byte; a trailing odd character is skipped.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
