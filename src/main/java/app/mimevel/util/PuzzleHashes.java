/*
 * Derives a SHA-1 fingerprint of a puzzle from its cell string, its optional region string and its
 * symmetry symbol, returned as 40 lowercase hex characters.
 */
package app.mimevel.util;

import app.model.ExtraRegions;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class PuzzleHashes {
    public static String computeHash(String cells, String regions, ExtraRegions symmetry) {
        if (cells == null) {
            throw new IllegalArgumentException();
        }

        if (regions == null) {
            throw new IllegalArgumentException();
        }

        if (symmetry == null) {
            throw new IllegalArgumentException();
        }

        // The cell count must be a perfect square. 81 gives size 9; 80 gives floor(8.94) = 8, and
        // since 64 ≠ 80 it throws. An empty string passes with size 0.
        int numCells = cells.length();
        int gridSize = (int) Math.sqrt(numCells);
        if (numCells != gridSize * gridSize) {
            throw new IllegalArgumentException();
        }

        int numRegions = regions.length();
        // An empty region string is allowed; otherwise regions must supply exactly one character
        // per cell.
        if (numRegions > 0 && numRegions != numCells) {
            throw new IllegalArgumentException();
        }

        try {
            Charset charset = StandardCharsets.UTF_8;

            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // Only the low 8 bits of the size are hashed. They are followed by the cells, the
            // regions and the symbol's two bytes, high byte first. Changing this order changes
            // every hash.
            digest.update((byte)(gridSize & 0xff));
            digest.update(cells.getBytes(charset));
            digest.update(regions.getBytes(charset));

            char symbol = symmetry.getSymbol();
            digest.update((byte)((symbol >>> 8) & 0xff));
            digest.update((byte)(symbol & 0xff));

            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte x : bytes) {
            // x >> 4 sign-extends negative bytes, but hexDigit masks the result to 4 bits. For
            // example, byte 0xAB (-85) yields 'a' and then 'b'.
            builder.append(hexDigit(x >> 4));
            builder.append(hexDigit(x >> 0));
        }
        return builder.toString();
    }

    private static char hexDigit(int x) {
        x &= 0xf;
        if (x < 10) {
            x += '0';
        } else {
            x += 'a' - 10;
        }
        return (char)x;
    }
}
