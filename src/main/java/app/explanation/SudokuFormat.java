/*
 * Static helpers that turn regions, cells and digit sets into text for hint messages. Cells print
 * as a row letter plus a 1-based column, and digits print from 1 upward and then as letters. Cell
 * collections print bracketed and comma separated, either sorted or in the caller's order.
 */
package app.explanation;

import app.mimevel.util.GridCell;
import app.model.DigitSet;
import app.model.Region;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Provides useful methods for converting Sudoku values to String.
 */
public abstract class SudokuFormat {
    public static String unitName(Region unit) {
        return String.format("%s %s", unit.kind, unitLocation(unit));
    }

    public static String unitLocation(Region unit) {
        // Rows are named by the first cell's row letter and columns by its 1-based column; any
        // other kind falls back to "@" plus that cell's own string form.
        switch (unit.kind) {
            case ROW:
                return rowLetter(((GridCell) unit.get(0)).row);
            case COLUMN:
                return rowNumber(((GridCell) unit.get(0)).column);
            default:
                return "@" + unit.get(0);
        }
    }

    public static String setToString(Set cells) {
        // Copying into a TreeSet orders output by the cells' natural order whatever the set's
        // iteration order; cellList keeps the given order instead.
        return formatCells(new TreeSet(cells));
    }

    public static String cellList(List cells) {
        return formatCells(cells);
    }

    private static String formatCells(Collection cells) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        Iterator iterator = cells.iterator();

        while (iterator.hasNext()) {
            GridCell cell = (GridCell) iterator.next();
            // The buffer holds only "[" before the first cell, so separators start at the second
            // cell: A1 and B3 print as "[A1, B3]".
            if (sb.length() > 1) {
                sb.append(", ");
            }

            sb.append(cellName(cell));
        }

        sb.append(']');
        return sb.toString();
    }

    public static String cellName(GridCell cell) {
        // Row 0, column 2 gives "A3".
        return rowLetter(cell.row) + (cell.column + 1);
    }

    public static String rowLetter(int row) {
        // Rows 0 to 25 map to A to Z; any other index makes charAt throw.
        return String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(row));
    }

    public static String rowNumber(int row) {
        return String.valueOf(row + 1);
    }

    public static String valueSet(DigitSet values) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        Iterator iterator = values.iterator();

        while (iterator.hasNext()) {
            int digit = (Integer) iterator.next();
            if (sb.length() > 1) {
                sb.append(", ");
            }

            sb.append(digitOrLetter(digit));
        }

        sb.append('}');
        return sb.toString();
    }

    public static String digitOrLetter(int digit) {
        // Digits are zero-based: 0 to 8 become '1' to '9' by adding 49, and 9 onward become 'A',
        // 'B' and so on by adding 56, so 9 prints as "A".
        return digit < 9 ? String.valueOf((char) (digit + 49)) : String.valueOf((char) (digit + 56));
    }
}
