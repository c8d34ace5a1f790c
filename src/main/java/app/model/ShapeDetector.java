/*
 * Builds candidate extra-region sets for a grid size and compares a puzzle's extra regions against
 * them. Box-based shapes take the box height from boxHeight and use size divided by that height as
 * the box width. The block, diagonal and dots helpers turn coordinates into typed Region lists.
 * Each matches method rebuilds the expected set from the puzzle's own size and compares it with
 * the puzzle's extra regions, ignoring order.
 */
package app.model;

import app.mimevel.util.GridCell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Builds the extra regions of each ExtraRegions constant for a grid size, and tells which of them a puzzle has.
 */
final class ShapeDetector {
    /**
     * Fixed row and column pairs that fit only a 9x9 grid, which is why the asterisk and girandola
     * matchers check the size first.
     */
    private static final int[][] ASTERISK = {{1, 4}, {2, 2}, {2, 6}, {4, 1}, {4, 4}, {4, 7}, {6, 2}, {6, 6}, {7, 4}};
    private static final int[][] GIRANDOLA = {{0, 0}, {0, 8}, {1, 4}, {4, 1}, {4, 4}, {4, 7}, {7, 4}, {8, 0}, {8, 8}};

    private ShapeDetector() {
    }

    /**
     * Gives the largest divisor of size not above its square root: 9 gives 3, 6 gives 2 (width 3),
     * 8 gives 2 (width 4), and a prime such as 7 falls to 1.
     */
    private static int boxHeight(int size) {
        int height = (int) Math.sqrt(size);
        while (size % height != 0)
            height--;
        return height;
    }

    /**
     * Fills a height by width rectangle whose top left cell is (top, left), adding cells row by
     * row.
     */
    private static Region block(int top, int left, int height, int width) {
        List<GridCell> cells = new ArrayList<>();
        for (int row = top; row < top + height; row++)
            for (int column = left; column < left + width; column++)
                cells.add(GridCell.at(row, column));
        return new Region(RegionType.BOX, cells);
    }

    /**
     * With anti set, the column is size-1-i, so the cells run from top right to bottom left;
     * otherwise row equals column.
     */
    private static Region diagonal(int size, boolean anti) {
        List<GridCell> cells = new ArrayList<>();
        for (int i = 0; i < size; i++)
            cells.add(GridCell.at(i, anti ? size - 1 - i : i));
        return new Region(RegionType.DIAGONAL, cells);
    }

    private static Region dots(int[][] positions) {
        List<GridCell> cells = new ArrayList<>();
        for (int[] position : positions)
            cells.add(GridCell.at(position[0], position[1]));
        return new Region(RegionType.DOTS, cells);
    }

    static Region[] nonePoints() {
        return new Region[0];
    }

    static Region[] xPoints(int size) {
        return new Region[] {diagonal(size, false), diagonal(size, true)};
    }

    /**
     * Windows one cell in from the border, one cell apart: rows and columns 1-3 and 5-7 for 9x9.
     */
    static Region[] hyperPoints(int size) {
        int height = boxHeight(size), width = size / height;
        List<Region> regions = new ArrayList<>();
        // Steps by one box plus a one-cell gap and keeps only windows that end before the last row
        // and column. For 6 (2x3 boxes) only the window at rows 1-2, columns 1-3 fits.
        for (int top = 1; top + height < size; top += height + 1)
            for (int left = 1; left + width < size; left += width + 1)
                regions.add(block(top, left, height, width));
        return regions.toArray(new Region[0]);
    }

    static Region[] percentPoints(int size) {
        int height = boxHeight(size), width = size / height;
        // For 9 the two windows cover rows and columns 1-3 and 5-7, next to the anti-diagonal.
        return new Region[] {diagonal(size, true), block(1, 1, height, width),
                block(size - 1 - height, size - 1 - width, height, width)};
    }

    /**
     * One region per position inside a box, holding that position of every box.
     */
    static Region[] colorPoints(int size) {
        int height = boxHeight(size), width = size / height;
        Region[] regions = new Region[size];
        for (int i = 0; i < height; i++)
            for (int j = 0; j < width; j++) {
                List<GridCell> cells = new ArrayList<>();
                for (int row = i; row < size; row += height)
                    for (int column = j; column < size; column += width)
                        cells.add(GridCell.at(row, column));
                // i*width+j gives each in-box position its own slot from 0 to size-1. For 9, slot
                // 4 holds (1,1), (1,4), (1,7), (4,1) and so on.
                regions[i * width + j] = new Region(RegionType.COLOR, cells);
            }
        return regions;
    }

    static Region[] centerDotPoints(int size) {
        int height = boxHeight(size), width = size / height;
        int[][] positions = new int[size][];
        for (int k = 0; k < size; k++)
            positions[k] = new int[] {(k / (size / width)) * height + height / 2, (k % (size / width)) * width + width / 2};
        return new Region[] {dots(positions)};
    }

    static Region[] asteriskPoints(int size) {
        return new Region[] {dots(ASTERISK)};
    }

    static Region[] girandolaPoints(int size) {
        return new Region[] {dots(GIRANDOLA)};
    }

    private static boolean matches(Puzzle puzzle, Region[] regions) {
        // Compares as sets, so order and duplicates do not matter. A puzzle with no extra regions
        // matches only the empty array from nonePoints.
        return new HashSet<>(Arrays.asList(puzzle.getExtraRegions())).equals(new HashSet<>(Arrays.asList(regions)));
    }

    static boolean matchesNone(Puzzle puzzle) {
        return matches(puzzle, nonePoints());
    }

    static boolean matchesX(Puzzle puzzle) {
        return matches(puzzle, xPoints(puzzle.getSize()));
    }

    static boolean matchesHyper(Puzzle puzzle) {
        return matches(puzzle, hyperPoints(puzzle.getSize()));
    }

    static boolean matchesPercent(Puzzle puzzle) {
        return matches(puzzle, percentPoints(puzzle.getSize()));
    }

    static boolean matchesColor(Puzzle puzzle) {
        return matches(puzzle, colorPoints(puzzle.getSize()));
    }

    static boolean matchesCenterDot(Puzzle puzzle) {
        return matches(puzzle, centerDotPoints(puzzle.getSize()));
    }

    static boolean matchesAsterisk(Puzzle puzzle) {
        // The size test comes first, so a grid that is not 9x9 is rejected without building
        // regions from the fixed table.
        return puzzle.getSize() == 9 && matches(puzzle, asteriskPoints(9));
    }

    static boolean matchesGirandola(Puzzle puzzle) {
        return puzzle.getSize() == 9 && matches(puzzle, girandolaPoints(9));
    }
}
