package app.mimevel.util;

/**
 * Hexadecimal digits and strings.
 */
public abstract class HexCodec {
    /**
     * The lower-case hex digit of a value 0..15.
     */
    public static char hexDigit(int value) {
        return Character.forDigit(value, 16);
    }

    /**
     * Decodes a string of hex digit pairs; an odd length or a non-hex character throws.
     */
    public static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Not hex: " + hex);
            }
            bytes[i] = (byte) (hi << 4 | lo);
        }
        return bytes;
    }
}
