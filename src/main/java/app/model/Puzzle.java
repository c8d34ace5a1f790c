/*
 * Holds a square grid: each cell's area id, the variant's extra regions and the digits placed so
 * far. The constructor copies the layout and the extra regions, so a caller's arrays can't change
 * the grid. getRegions builds every region once and caches it, and candidatesAt uses those regions
 * to find a cell's free digits. equals compares the extra regions as sets, and toString writes one
 * character per cell.
 */
package app.model;

import app.mimevel.util.GridCell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The static grid: its size, the area of each cell, the extra regions of the variant and the
 * digits placed (0-based, -1 for an empty cell).
 */
public class Puzzle {
    /**
     * Number of rows and columns, which is also the number of areas and of digits.
     */
    private final int size;
    private final int[][] areas;
    private final Region[] extra;
    private final int[][] digits;
    /**
     * Null until the first getRegions call; the copy constructor shares the cached array because
     * the layout and extra regions are the same.
     */
    private Region[] regions;

    public Puzzle(int[][] areaLayout, Region[] extra) {
        this.size = areaLayout.length;
        this.areas = new int[size][];
        // Each row is cloned, so later writes to areaLayout don't reach this grid.
        for (int row = 0; row < size; row++)
            this.areas[row] = areaLayout[row].clone();
        this.extra = extra.clone();
        this.digits = new int[size][size];
        // Every cell starts empty.
        for (int[] line : digits)
            Arrays.fill(line, -1);
    }

    public Puzzle(Puzzle other) {
        this(other.areas, other.extra);
        // Reuses the cached regions, since they depend only on the layout and extra regions copied
        // just above.
        this.regions = other.regions;
        for (int row = 0; row < size; row++)
            System.arraycopy(other.digits[row], 0, digits[row], 0, size);
    }

    public int getSize() {
        return size;
    }

    /**
     * The area id of a cell, 0 to size-1.
     */
    public int areaAt(int row, int column) {
        return areas[row][column];
    }

    int[][] getAreas() {
        return areas;
    }

    public Region[] getExtraRegions() {
        return extra.clone();
    }

    public int getDigitAt(int row, int column) {
        return digits[row][column];
    }

    public int getDigit(GridCell cell) {
        return digits[cell.row][cell.column];
    }

    public void setDigit(int row, int column, int digit) {
        // Accepts -1 through size-1; for size 9 that is -1 to 8, so -1 is the only way to empty a
        // cell here.
        if (digit < -1 || digit >= size)
            throw new IllegalArgumentException("digit " + digit);
        digits[row][column] = digit;
    }

    public void clearDigitAt(int row, int column) {
        digits[row][column] = -1;
    }

    public void clearDigit(GridCell cell) {
        clearDigitAt(cell.row, cell.column);
    }

    /**
     * Rows, then columns, then areas, then the extra regions; a cell's regions keep this order.
     */
    public Region[] getRegions() {
        if (regions == null) {
            List<Region> list = new ArrayList<>();
            for (int row = 0; row < size; row++)
                list.add(RegionFactory.row(row, size));
            for (int column = 0; column < size; column++)
                list.add(RegionFactory.column(column, size));
            List<List<GridCell>> cells = new ArrayList<>();
            for (int area = 0; area < size; area++)
                cells.add(new ArrayList<>());
            // Area ids index the lists directly, so each id must lie in 0 to size-1 or this
            // throws; an id no cell uses gives an empty area region.
            for (int row = 0; row < size; row++)
                for (int column = 0; column < size; column++)
                    cells.get(areas[row][column]).add(GridCell.at(row, column));
            for (List<GridCell> area : cells)
                list.add(RegionFactory.area(area));
            // Extra regions come last, so a cell's regions always start with its row, column and
            // area.
            list.addAll(Arrays.asList(extra));
            regions = list.toArray(new Region[0]);
        }
        return regions;
    }

    /**
     * The digits not yet placed in any region of the cell; empty for a filled cell.
     */
    public DigitSet candidatesAt(int row, int column) {
        MutableDigitSet candidates = new MutableDigitSet();
        // A filled cell returns the new empty set, without scanning any region.
        if (digits[row][column] != -1)
            return candidates;
        candidates.set(MutableDigitSet.upTo(size));
        GridCell cell = GridCell.at(row, column);
        for (Region region : getRegions()) {
            if (!region.contains(cell))
                continue;
            for (GridCell other : region) {
                int digit = getDigit(other);
                if (digit != -1)
                    candidates.remove(digit);
            }
        }
        return candidates;
    }

    public SudokuVariant getVariant() {
        return SudokuVariant.detect(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof Puzzle))
            return false;
        Puzzle other = (Puzzle) obj;
        // The extra regions are compared as sets, so their order and any duplicates don't matter;
        // the cached regions are not compared.
        return Arrays.deepEquals(areas, other.areas) && Arrays.deepEquals(digits, other.digits)
                && new java.util.HashSet<>(Arrays.asList(extra)).equals(new java.util.HashSet<>(Arrays.asList(other.extra)));
    }

    @Override
    public int hashCode() {
        // Leaves out the extra regions; equal puzzles still hash alike because they have equal
        // areas and digits.
        return 31 * Arrays.deepHashCode(areas) + Arrays.deepHashCode(digits);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int[] line : digits)
            for (int digit : line)
                sb.append(digit == -1 ? '.' : Character.forDigit(digit + 1, 36));
        return sb.toString();
    }
}
