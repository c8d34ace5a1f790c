/*
 * Builds the tab-separated line that HintReader parses: each write method formats one value as a
 * token and appends it, with a tab only between tokens. Lists inside a token are comma-separated,
 * and numbers shown as digits go through digitChar, so 0 prints as '1' and 9 as '0'. getText
 * returns everything written so far and can be called at any point.
 */
package sudoku.hints;

import app.mimevel.util.GridCell;
import app.explanation.Technique;
import app.model.DigitSet;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

class HintWriter {
    private final StringBuilder buffer = new StringBuilder();
    /**
     * Cleared after the first append so exactly one tab separates consecutive tokens and none
     * leads or trails.
     */
    private boolean firstToken = true;

    /**
     * Same rule as appendToken, for a single character without building a string.
     */
    private void appendChar(char ch) {
        if (!firstToken) {
            buffer.append('\t');
        }
        buffer.append(ch);
        firstToken = false;
    }

    private void appendToken(String token) {
        if (!firstToken) {
            buffer.append('\t');
        }
        buffer.append(token);
        firstToken = false;
    }

    private String formatIntList(List list) {
        StringBuilder sb = new StringBuilder();
        for (Integer element : (List<Integer>) list) {
            int e = element;
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Integers are written in decimal, not through digitChar, so index lists keep their
            // plain values.
            sb.append(e);
        }
        return sb.toString();
    }

    private String formatCell(GridCell cell) {
        // Example: row 0, column 9 formats as "10", which parseCell decodes back to the same cell.
        return String.valueOf(digitChar(cell.row)) + digitChar(cell.column);
    }

    private String formatCells(Collection cells) {
        StringBuilder sb = new StringBuilder();
        for (GridCell cell : (Collection<GridCell>) cells) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(formatCell(cell));
        }
        return sb.toString();
    }

    // 0..8 become '1'..'9', 9 becomes '0', larger values become 'A' and up.
    private char digitChar(int value) {
        if (value <= 8) {
            // 0x31 is '1', so 0 gives '1' and 8 gives '9'; above 9, 0x37 makes 10 give 'A'.
            return (char) (value + 0x31);
        } else if (value == 9) {
            return '0';
        } else {
            return (char) (value + 0x37);
        }
    }

    private String formatCandidates(DigitSet candidates) {
        StringBuilder sb = new StringBuilder();
        for (Integer element : (Iterable<Integer>) candidates) {
            int e = element;
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(digitChar(e));
        }
        return sb.toString();
    }

    public void writeBoolean(boolean value) {
        appendToken(value ? "T" : "F");
    }

    public void writeInt(int value) {
        appendToken(String.valueOf(value));
    }

    public void writeIntList(List list) {
        // null becomes "-", which nextIntList turns back into null.
        appendToken(list == null ? "-" : formatIntList(list));
    }

    public void writeCell(GridCell cell) {
        appendToken(formatCell(cell));
    }

    public void writeCells(List cells) {
        appendToken(formatCells(cells));
    }

    public void writeCellSet(Set cells) {
        // Copying into a TreeSet sorts the cells, so the text does not depend on the set's
        // iteration order; this requires GridCell to be Comparable.
        appendToken(formatCells(new TreeSet(cells)));
    }

    public void writeTechnique(Technique technique) {
        appendToken(technique.name());
    }

    public void writeString(String str) {
        appendToken(str);
    }

    public void writeDigit(int digit) {
        // A single character, which nextDigit requires on reading.
        appendChar(digitChar(digit));
    }

    public void writeCandidates(DigitSet candidates) {
        appendToken(formatCandidates(candidates));
    }

    public String getText() {
        return buffer.toString();
    }
}
