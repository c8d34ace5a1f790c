package codec;

import app.model.DigitGrid;
import app.model.Puzzle;
import app.model.Region;
import app.model.SquareShapeCheck;
import app.model.ExtraRegions;

/**
 * Reads the text form of a puzzle: "cells[|areas[|extra]]". Cells hold one character per cell,
 * row by row: '.' for an empty cell, '1'..'9' for digits 0..8, then '0' and 'A'.. for larger
 * grids (a '0' is an empty cell in grids up to 9x9). The optional areas field gives each cell's
 * area in the same characters; an empty field means the standard boxes. The optional extra field
 * is an ExtraRegions symbol. Anything malformed throws IllegalArgumentException.
 */
public final class PuzzleDecoder {
    private PuzzleDecoder() {
    }

    public static Puzzle decode(String text) {
        String[] fields = text.trim().split("\\|", -1);
        if (fields.length > 3)
            throw new IllegalArgumentException("Too many fields: " + text);
        String cells = fields[0];
        int size = sizeOf(cells.length());
        int[][] areas = fields.length > 1 && !fields[1].isEmpty() ? readGrid(fields[1], size, false)
                : SquareShapeCheck.defaultRegions(size);
        ExtraRegions symmetry = ExtraRegions.NONE;
        if (fields.length > 2 && !fields[2].isEmpty()) {
            if (fields[2].length() != 1 || (symmetry = ExtraRegions.fromSymbol(fields[2].charAt(0))) == null)
                throw new IllegalArgumentException("Unknown extra regions: " + fields[2]);
        }
        checkAreas(areas);
        Region[] extra = symmetry.createRegions(size);
        Puzzle puzzle = new Puzzle(areas, extra);
        int[][] digits = readGrid(cells, size, true);
        for (int row = 0; row < size; row++)
            for (int column = 0; column < size; column++)
                puzzle.setDigit(row, column, digits[row][column]);
        return puzzle;
    }

    /**
     * A full grid of digits, as PuzzleEncoder.encodeValues writes it.
     */
    public static DigitGrid decodeGrid(String text) {
        String cells = text.trim();
        int size = sizeOf(cells.length());
        int[][] digits = readGrid(cells, size, false);
        return new DigitGrid(digits);
    }

    private static int sizeOf(int length) {
        int size = (int) Math.round(Math.sqrt(length));
        if (size < 1 || size * size != length || size > 16)
            throw new IllegalArgumentException("Not a square grid: " + length + " cells");
        return size;
    }

    private static int[][] readGrid(String text, int size, boolean allowEmpty) {
        if (text.length() != size * size)
            throw new IllegalArgumentException("Expected " + size * size + " cells: " + text);
        int[][] grid = new int[size][size];
        for (int i = 0; i < text.length(); i++) {
            int digit = digitOf(text.charAt(i), size);
            if (digit == -1 && !allowEmpty)
                throw new IllegalArgumentException("Empty cell in " + text);
            grid[i / size][i % size] = digit;
        }
        return grid;
    }

    private static int digitOf(char c, int size) {
        int digit;
        if (c == '.' || (c == '0' && size <= 9))
            return -1;
        else if (c >= '1' && c <= '9')
            digit = c - '1';
        else if (c == '0')
            digit = 9;
        else if (c >= 'A' && c <= 'Z')
            digit = c - 'A' + 10;
        else if (c >= 'a' && c <= 'z')
            digit = c - 'a' + 10;
        else
            throw new IllegalArgumentException("Bad character '" + c + "'");
        if (digit >= size)
            throw new IllegalArgumentException("Digit '" + c + "' too large for size " + size);
        return digit;
    }

    private static void checkAreas(int[][] areas) {
        int size = areas.length;
        int[] counts = new int[size];
        for (int[] line : areas)
            for (int area : line)
                counts[area]++;
        for (int count : counts)
            if (count != size)
                throw new IllegalArgumentException("Areas must have " + size + " cells each");
    }
}
