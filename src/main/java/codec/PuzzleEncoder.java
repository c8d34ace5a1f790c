/*
 * Turns a Puzzle into its text form. encodeValues writes the cells row by row, and format adds the
 * other fields only when they are needed. A puzzle with square boxes and no extra regions is just
 * the cells. Otherwise a '|' follows, then the area characters unless the boxes are standard, then
 * '|' and the extra symbol when there is one. Extra regions that ExtraRegions cannot detect throw
 * IllegalArgumentException.
 */
package codec;

import app.model.Puzzle;
import app.model.SquareShapeCheck;
import app.model.ExtraRegions;

/**
 * Writes a puzzle in the text form PuzzleDecoder reads: "cells", "cells|areas" or
 * "cells|areas|extra", the areas field left empty for standard boxes.
 */
public final class PuzzleEncoder {
    private PuzzleEncoder() {
    }

    public static String format(Puzzle puzzle) {
        StringBuilder sb = new StringBuilder(encodeValues(puzzle));
        int size = puzzle.getSize();
        boolean square = SquareShapeCheck.isSquare(puzzle);
        ExtraRegions extra = ExtraRegions.detect(puzzle);
        if (extra == null)
            throw new IllegalArgumentException("Unsupported extra regions");
        if (square && extra == ExtraRegions.NONE)
            return sb.toString();
        sb.append('|');
        // Standard boxes leave the areas field empty, so an extra-region puzzle with square boxes
        // reads cells||s, where s is the extra symbol.
        if (!square)
            for (int row = 0; row < size; row++)
                for (int column = 0; column < size; column++)
                    sb.append(digitChar(puzzle.areaAt(row, column)));
        if (extra != ExtraRegions.NONE)
            sb.append('|').append(extra.getSymbol());
        return sb.toString();
    }

    /**
     * The cells field alone, '.' for an empty cell.
     */
    public static String encodeValues(Puzzle puzzle) {
        int size = puzzle.getSize();
        StringBuilder sb = new StringBuilder(size * size);
        for (int row = 0; row < size; row++)
            for (int column = 0; column < size; column++) {
                int digit = puzzle.getDigitAt(row, column);
                sb.append(digit == -1 ? '.' : digitChar(digit));
            }
        return sb.toString();
    }

    /**
     * Digits 0..8 become '1'..'9', 9 becomes '0', and 10 upward become 'A' upward: 12 gives 'C'.
     * Area indexes are written with the same characters.
     */
    static char digitChar(int digit) {
        if (digit <= 8)
            return (char) ('1' + digit);
        return digit == 9 ? '0' : (char) ('A' + digit - 10);
    }
}
