/*
 * computeHash produces the hex form that isValid checks, so a stored hash can be verified before
 * it is used.
 */
package app.sync;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of buffer contents as 32 lower-case hex digits; safe inside cloud file names.
 */
public final class Hasher {

    private Hasher() {
    }

    public static String computeHash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Writes the high nibble, then the low one; the mask drops the sign extension, so
                // byte -1 gives 15 twice and writes "ff", and forDigit emits lower-case.
                sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isValid(String hash) {
        if (hash == null || hash.length() != 32) {
            return false;
        }
        for (int i = 0; i < hash.length(); i++) {
            char c = hash.charAt(i);
            // Upper-case hex is rejected, matching what computeHash writes.
            if (!(c >= '0' && c <= '9') && !(c >= 'a' && c <= 'f')) {
                return false;
            }
        }
        return true;
    }
}
