/*
 * Holds an unordered pair of grid cells in canonical order, so (a, b) and (b, a) compare equal and
 * hash alike.
 */
package app.model;

import app.mimevel.util.GridCell;

public class CellPair
{
    public final GridCell first;
    public final GridCell second;

    public CellPair(GridCell first, GridCell second)
    {
        // Store the two cells in a canonical order
        boolean conditionalResult = first.compareByOrder(second) > 0;
        this.first = conditionalResult ? second : first;
        this.second = !conditionalResult ? second : first;
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof CellPair))
        {
            return false;
        } else
        {
            CellPair cp = (CellPair)obj;
            return first.equals(cp.first) && second.equals(cp.second);
        }
    }

    public int hashCode()
    {
        // The multiplier makes the hash depend on position in the pair. The constructor's
        // canonical order keeps equal pairs hashing the same.
        return first.hashCode() * 9901 + second.hashCode();
    }

    public String toString()
    {
        return (new StringBuilder()).append(first).append("-").append(second).toString();
    }
}
