/*
 * Static builders for Region objects: a row, a column, a square box, or an arbitrary area from
 * given cells. Each builder gathers GridCell positions into a HashSet. Region then sorts them, so
 * the set's iteration order has no effect on the result.
 */
package app.model;

import app.mimevel.util.GridCell;

import java.util.Collection;
import java.util.HashSet;

public abstract class RegionFactory
{
    public RegionFactory()
    {
    }

    public static Region area(Collection<GridCell> cells)
    {
        return new Region(RegionType.AREA, cells);
    }

    /**
     * Covers rows 0 to numRows-1 of one column. For example, column(4, 9) holds nine cells in
     * column 4.
     */
    public static Region column(int columnIdx, int numRows)
    {
        HashSet<GridCell> set = new HashSet<>();
        for (int row = 0; row < numRows; row++)
            set.add(GridCell.at(row, columnIdx));

        return new Region(RegionType.COLUMN, set);
    }

    /**
     * Collects numRows by numColumns cells starting at the given cell's row and column. For
     * example, box(row 3, column 6, size 3) covers rows 3 to 5 and columns 6 to 8.
     */
    private static Region fromBlock(RegionType kind, GridCell cell, int numColumns, int numRows)
    {
        int startRow = cell.row;
        int startColumn = cell.column;
        HashSet<GridCell> set = new HashSet<>();
        for (int row = startRow; row < startRow + numRows; row++)
            for (int column = startColumn; column < startColumn + numColumns; column++)
                set.add(GridCell.at(row, column));

        return new Region(kind, set);
    }

    public static Region row(int rowIdx, int numColumns)
    {
        HashSet<GridCell> set = new HashSet<>();
        for (int column = 0; column < numColumns; column++)
            set.add(GridCell.at(rowIdx, column));

        return new Region(RegionType.ROW, set);
    }

    public static Region box(GridCell topLeft, int size)
    {
        return fromBlock(RegionType.BOX, topLeft, size, size);
    }
}
