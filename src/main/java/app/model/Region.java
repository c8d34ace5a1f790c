/*
 * Immutable set of grid cells forming one region, tagged with a RegionType. The cells are sorted
 * by GridCell's natural order before being handed to IndexedImmutableSet. As a result, get(0) is
 * the first cell in that order, and toString uses it as the label. The bounding rectangle is
 * computed on first use and then cached.
 */
package app.model;

import app.mimevel.util.IndexedImmutableSet;
import app.mimevel.util.GridCell;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class Region extends IndexedImmutableSet<GridCell>
{
    /**
     * Filled lazily by bounds(). The cells never change, so the cached rectangle stays valid once
     * it is computed.
     */
    private CellRect cachedBounds;
    public final RegionType kind;

    public Region(RegionType kind, Collection<GridCell> cells)
    {
        super(sortedCells(cells), true);
        this.kind = kind;
    }

    /**
     * Column maps to x and row to y, and one is added to each maximum so the rectangle is
     * half-open. For example, cells spanning rows 0 to 2 and columns 3 to 5 give left 3, top 0,
     * right 6, bottom 3, so width and height are both 3.
     */
    private CellRect computeBounds()
    {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (GridCell cell : this)
        {
            minX = Math.min(minX, cell.column);
            minY = Math.min(minY, cell.row);
            maxX = Math.max(maxX, cell.column);
            maxY = Math.max(maxY, cell.row);
        }

        return new CellRect(minX, minY, maxX + 1, maxY + 1);
    }

    /**
     * Sorts a copied array by GridCell's natural ordering, leaving the caller's collection
     * unchanged.
     */
    private static List<GridCell> sortedCells(Collection<GridCell> cells)
    {
        GridCell array[] = cells.toArray(new GridCell[0]);
        Arrays.sort(array);
        return Arrays.asList(array);
    }

    public CellRect bounds()
    {
        if (cachedBounds == null)
            cachedBounds = computeBounds();
        return cachedBounds;
    }

    public int getHeight()
    {
        return bounds().getHeight();
    }

    public int getWidth()
    {
        return bounds().getWidth();
    }

    public String toString()
    {
        // ROW and COLUMN are labelled by their first cell and cell count, and BOX by its size and
        // first cell. Every other kind falls through to the generic form listing all cells.
        switch (kind)
        {
            case ROW:
            {
                return (new StringBuilder()).append("Region ROW ").append(get(0)).append(" L").append(size()).toString();
            }
            case COLUMN:
            {
                return (new StringBuilder()).append("Region COLUMN ").append(get(0)).append(" L").append(size()).toString();
            }
            case BOX:
            {
                StringBuilder builder = (new StringBuilder()).append("Region BOX-");
                builder.append(getWidth()).append("x").append(getHeight()).append(" ");
                return builder.append("[").append(get(0)).append("]").toString();
            }

        }
        return (new StringBuilder()).append("Region ").append(kind).append(": ").append(super.toString()).toString();
    }
}
