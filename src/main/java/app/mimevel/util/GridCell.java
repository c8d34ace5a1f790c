/*
 * Immutable row and column grid coordinate with value equality, a row-major natural order, a
 * column-major alternative comparator and a letter-number display form. Cells with both
 * coordinates in 0..20 come from a table built once in the static initializer, so at() returns the
 * same instance for the same pair; other pairs get a fresh object on each call. The named
 * constants for a 9x9 board are fetched from that table.
 */
package app.mimevel.util;

import java.util.Comparator;

public final class GridCell implements Comparable<GridCell> {
    /**
     * Row-major order: rows are compared first, so (0,8) sorts before (1,0).
     */
    public static final Comparator<GridCell> byRowThenColumn =
        Comparator.comparingInt(GridCell::rowKey).thenComparingInt(GridCell::columnKey);

    /**
     * Column-major order: columns are compared first, so (8,0) sorts before (0,1).
     */
    public static final Comparator<GridCell> byColumnThenRow =
        Comparator.comparingInt(GridCell::columnSortKey).thenComparingInt(GridCell::rowSortKey);

    /**
     * Used by compareTo, so sorting cells without an explicit comparator gives row-major order.
     */
    public static final Comparator<GridCell> defaultOrder = byRowThenColumn;

    public final int row;
    public final int column;

    private GridCell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    private static int rowKey(GridCell c) { return c.row; }
    private static int columnKey(GridCell c) { return c.column; }
    private static int columnSortKey(GridCell c) { return c.column; }
    private static int rowSortKey(GridCell c) { return c.row; }

    /**
     * Cached range is 0..20 in each coordinate, 441 instances in total.
     */
    private static final int MAX_SIZE = 21;
    /**
     * Must be declared and filled before the CELL_ constants below, because static initializers
     * run in textual order. A constant moved above the filling block would make at() index a null
     * array and throw.
     */
    private static final GridCell[][] cache = new GridCell[MAX_SIZE][MAX_SIZE];

    static {
        for (int i = 0; i < MAX_SIZE; i++) {
            for (int j = 0; j < MAX_SIZE; j++) {
                cache[i][j] = new GridCell(i, j);
            }
        }
    }

    /**
     * Negative or large coordinates are accepted without error, but such cells are not shared, so
     * callers must compare cells with equals rather than ==.
     */
    public static GridCell at(int row, int column) {
        if (row < 0 || row >= MAX_SIZE || column < 0 || column >= MAX_SIZE) {
            return new GridCell(row, column);
        }

        return cache[row][column];
    }

    // Constants for the cells of a 9x9 grid
    public static final GridCell CELL_0_0 = at(0, 0);
    public static final GridCell CELL_0_1 = at(0, 1);
    public static final GridCell CELL_0_2 = at(0, 2);
    public static final GridCell CELL_0_3 = at(0, 3);
    public static final GridCell CELL_0_4 = at(0, 4);
    public static final GridCell CELL_0_5 = at(0, 5);
    public static final GridCell CELL_0_6 = at(0, 6);
    public static final GridCell CELL_0_7 = at(0, 7);
    public static final GridCell CELL_0_8 = at(0, 8);
    public static final GridCell CELL_1_0 = at(1, 0);
    public static final GridCell CELL_1_1 = at(1, 1);
    public static final GridCell CELL_1_2 = at(1, 2);
    public static final GridCell CELL_1_3 = at(1, 3);
    public static final GridCell CELL_1_4 = at(1, 4);
    public static final GridCell CELL_1_5 = at(1, 5);
    public static final GridCell CELL_1_6 = at(1, 6);
    public static final GridCell CELL_1_7 = at(1, 7);
    public static final GridCell CELL_1_8 = at(1, 8);
    public static final GridCell CELL_2_0 = at(2, 0);
    public static final GridCell CELL_2_1 = at(2, 1);
    public static final GridCell CELL_2_2 = at(2, 2);
    public static final GridCell CELL_2_3 = at(2, 3);
    public static final GridCell CELL_2_4 = at(2, 4);
    public static final GridCell CELL_2_5 = at(2, 5);
    public static final GridCell CELL_2_6 = at(2, 6);
    public static final GridCell CELL_2_7 = at(2, 7);
    public static final GridCell CELL_2_8 = at(2, 8);
    public static final GridCell CELL_3_0 = at(3, 0);
    public static final GridCell CELL_3_1 = at(3, 1);
    public static final GridCell CELL_3_2 = at(3, 2);
    public static final GridCell CELL_3_3 = at(3, 3);
    public static final GridCell CELL_3_4 = at(3, 4);
    public static final GridCell CELL_3_5 = at(3, 5);
    public static final GridCell CELL_3_6 = at(3, 6);
    public static final GridCell CELL_3_7 = at(3, 7);
    public static final GridCell CELL_3_8 = at(3, 8);
    public static final GridCell CELL_4_0 = at(4, 0);
    public static final GridCell CELL_4_1 = at(4, 1);
    public static final GridCell CELL_4_2 = at(4, 2);
    public static final GridCell CELL_4_3 = at(4, 3);
    public static final GridCell CELL_4_4 = at(4, 4);
    public static final GridCell CELL_4_5 = at(4, 5);
    public static final GridCell CELL_4_6 = at(4, 6);
    public static final GridCell CELL_4_7 = at(4, 7);
    public static final GridCell CELL_4_8 = at(4, 8);
    public static final GridCell CELL_5_0 = at(5, 0);
    public static final GridCell CELL_5_1 = at(5, 1);
    public static final GridCell CELL_5_2 = at(5, 2);
    public static final GridCell CELL_5_3 = at(5, 3);
    public static final GridCell CELL_5_4 = at(5, 4);
    public static final GridCell CELL_5_5 = at(5, 5);
    public static final GridCell CELL_5_6 = at(5, 6);
    public static final GridCell CELL_5_7 = at(5, 7);
    public static final GridCell CELL_5_8 = at(5, 8);
    public static final GridCell CELL_6_0 = at(6, 0);
    public static final GridCell CELL_6_1 = at(6, 1);
    public static final GridCell CELL_6_2 = at(6, 2);
    public static final GridCell CELL_6_3 = at(6, 3);
    public static final GridCell CELL_6_4 = at(6, 4);
    public static final GridCell CELL_6_5 = at(6, 5);
    public static final GridCell CELL_6_6 = at(6, 6);
    public static final GridCell CELL_6_7 = at(6, 7);
    public static final GridCell CELL_6_8 = at(6, 8);
    public static final GridCell CELL_7_0 = at(7, 0);
    public static final GridCell CELL_7_1 = at(7, 1);
    public static final GridCell CELL_7_2 = at(7, 2);
    public static final GridCell CELL_7_3 = at(7, 3);
    public static final GridCell CELL_7_4 = at(7, 4);
    public static final GridCell CELL_7_5 = at(7, 5);
    public static final GridCell CELL_7_6 = at(7, 6);
    public static final GridCell CELL_7_7 = at(7, 7);
    public static final GridCell CELL_7_8 = at(7, 8);
    public static final GridCell CELL_8_0 = at(8, 0);
    public static final GridCell CELL_8_1 = at(8, 1);
    public static final GridCell CELL_8_2 = at(8, 2);
    public static final GridCell CELL_8_3 = at(8, 3);
    public static final GridCell CELL_8_4 = at(8, 4);
    public static final GridCell CELL_8_5 = at(8, 5);
    public static final GridCell CELL_8_6 = at(8, 6);
    public static final GridCell CELL_8_7 = at(8, 7);
    public static final GridCell CELL_8_8 = at(8, 8);

    @Override
    public int compareTo(GridCell o) {
        return compareByOrder(o);
    }

    public int compareByOrder(GridCell other) {
        return defaultOrder.compare(this, other);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof GridCell)) {
            return false;
        }

        GridCell that = (GridCell) other;

        // Only coordinates are compared, so a cached cell and an uncached cell with the same pair
        // are equal. This agrees with compareTo, which also uses only row and column.
        return this.row == that.row && this.column == that.column;
    }

    @Override
    public int hashCode() {
        // Example: (2,3) hashes to 31*2+3 = 65. Different pairs can collide, such as (1,0) and
        // (0,31), which both give 31.
        return 31 * row + column;
    }

    public String displayName() {
        return toString();
    }

    @Override
    public String toString() {
        // Both coordinates must lie in 0..25 for the letter form. Rows map to A..Z and columns
        // print 1-based, so at(2,4) gives "C5". at(30,4), at(2,30) and any negative coordinate
        // fall back to the "row x column" form, such as "30x4".
        if (row >= 0 && row <= 25 && column >= 0 && column <= 25) {
            // 'A' + row is an int code point; it is turned into a one-character string and then
            // back into its char value.
            int c = Character.toString('A' + row).charAt(0);
            return Character.toString(c) + (1 + column);
        } else {
            return row + "x" + column;
        }
    }
}
