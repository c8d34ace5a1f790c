/*
 * Immutable half-open rectangle of grid cells: left and top are inclusive, right and bottom are
 * exclusive, the way Region.bounds builds it.
 */
package app.model;

public class CellRect
{
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public CellRect(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Strict comparisons count rectangles that only share an edge as not overlapping. For example,
     * column spans [0,3) and [3,6) fail because 3 < 3 is false.
     */
    public static boolean overlaps(CellRect a, CellRect b)
    {
        return a.left < b.right && b.left < a.right && a.top < b.bottom && b.top < a.bottom;
    }

    /**
     * Because bottom is exclusive, rows 0 to 2 stored as top 0 and bottom 3 give height 3.
     */
    public final int getHeight()
    {
        return bottom - top;
    }

    public final int getWidth()
    {
        return right - left;
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof CellRect))
        {
            return false;
        } else
        {
            CellRect r = (CellRect)obj;
            return left == r.left && top == r.top && right == r.right && bottom == r.bottom;
        }
    }

    public int hashCode()
    {
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    public String toString()
    {
        // Prints the top-left corner then the bottom-right corner, each as row x column. For
        // example, left 3, top 0, right 6, bottom 3 prints as 0x3-3x6.
        return (new StringBuilder()).append(top).append("x").append(left).append("-").append(bottom).append("x").append(right).toString();
    }
}
