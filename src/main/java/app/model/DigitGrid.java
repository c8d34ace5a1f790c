/*
 * Read-only view over a row-major int matrix of zero-based digits, indexed either by row and
 * column or by a GridCell.
 */
package app.model;

import app.mimevel.util.GridCell;

public class DigitGrid
{
    private final int digits[][];

    public DigitGrid(int digits[][])
    {
        // Keeps the caller's array without copying it, so later writes to that array show through
        // this view.
        this.digits = digits;
    }

    public int valueAt(int row, int column)
    {
        return digits[row][column];
    }

    public int valueAt(GridCell cell)
    {
        return digits[cell.row][cell.column];
    }

    public String toString()
    {
        StringBuilder state = new StringBuilder();
        int array[][] = digits;
        int j = array.length;
        for (int i = 0; i < j; i++)
        {
            int digits[] = array[i];
            int length = digits.length;
            for (int k = 0; k < length; k++)
            {
                int digit = digits[k];
                // Digits are stored zero-based, so each prints as its value plus one, with rows
                // joined and no separator. For example, row {0, 8} prints as 19.
                state.append(digit + 1);
            }

        }

        return state.toString();
    }
}
