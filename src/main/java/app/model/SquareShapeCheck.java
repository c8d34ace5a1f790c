package app.model;

import java.util.Arrays;

/**
 * The standard (non-jigsaw) area layout of a grid: boxes as square as the size allows, numbered
 * row by row from 0.
 */
public final class SquareShapeCheck {
    private SquareShapeCheck() {
    }

    /**
     * Box height is the largest divisor of size not above its square root; 9 gives 3x3 boxes,
     * 6 gives boxes 2 rows high and 3 columns wide.
     */
    public static int[][] defaultRegions(int size) {
        int height = (int) Math.sqrt(size);
        while (size % height != 0)
            height--;
        int width = size / height;
        int[][] areas = new int[size][size];
        for (int row = 0; row < size; row++)
            for (int column = 0; column < size; column++)
                areas[row][column] = (row / height) * height + column / width;
        return areas;
    }

    public static boolean isSquare(Puzzle puzzle) {
        return Arrays.deepEquals(puzzle.getAreas(), defaultRegions(puzzle.getSize()));
    }
}
