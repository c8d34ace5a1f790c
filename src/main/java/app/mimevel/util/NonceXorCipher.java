package app.mimevel.util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Masks short strings for storage: a random 4-byte nonce, then the UTF-8 bytes XORed with the
 * RC4 keystream seeded by that nonce. It hides the text from casual reading only.
 */
public final class NonceXorCipher {
    private static final int NONCE_LENGTH = 4;
    private static final SecureRandom RANDOM = new SecureRandom();

    private NonceXorCipher() {
    }

    public static byte[] encrypt(String text) {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[NONCE_LENGTH + plain.length];
        byte[] nonce = new byte[NONCE_LENGTH];
        RANDOM.nextBytes(nonce);
        System.arraycopy(nonce, 0, out, 0, NONCE_LENGTH);
        Rc4Keystream keystream = new Rc4Keystream(nonce);
        for (int i = 0; i < plain.length; i++) {
            out[NONCE_LENGTH + i] = (byte) (plain[i] ^ keystream.nextByte());
        }
        return out;
    }

    /**
     * Throws IllegalArgumentException for data shorter than the nonce.
     */
    public static String decrypt(byte[] data) {
        if (data.length < NONCE_LENGTH) {
            throw new IllegalArgumentException("Length: " + data.length);
        }
        byte[] nonce = new byte[NONCE_LENGTH];
        System.arraycopy(data, 0, nonce, 0, NONCE_LENGTH);
        Rc4Keystream keystream = new Rc4Keystream(nonce);
        byte[] plain = new byte[data.length - NONCE_LENGTH];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (data[NONCE_LENGTH + i] ^ keystream.nextByte());
        }
        return new String(plain, StandardCharsets.UTF_8);
    }
}
