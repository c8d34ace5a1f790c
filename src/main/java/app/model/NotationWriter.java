/*
 * Serialises a PuzzleState into a text line held in one reusable StringBuilder. format clears the
 * buffer and passes this writer to AppendGivenConsumer and then AppendCellConsumer. Those
 * consumers call back through the static appendGivenTo and appendCellTo into the private append
 * methods, writing one character or bracket group per cell. The grid layout and the extra-region
 * symbol follow. All output goes into the shared buffer, so one writer must not run two format
 * calls at once.
 */
package app.model;

import app.model.PuzzleState.Cell;

import java.util.Iterator;

public final class NotationWriter
{
    private final StringBuilder buffer = new StringBuilder();

    public static void appendCellTo(NotationWriter writer, Cell cell)
    {
        writer.appendCell(cell);
    }

    public static void appendGivenTo(NotationWriter writer, Cell cell)
    {
        writer.appendGiven(cell);
    }

    /**
     * Writes nothing when SquareShapeCheck.isSquare holds. Otherwise it writes one character per
     * cell, row by row, naming the cell's area.
     */
    private void appendGrid(Puzzle puzzle)
    {
        if (SquareShapeCheck.isSquare(puzzle))
            return;
        int size = puzzle.getSize();
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                buffer.append(digitChar(puzzle.areaAt(row, column)));
            }
        }
    }

    private void appendExtra(Puzzle puzzle)
    {
        ExtraRegions extra = ExtraRegions.detect(puzzle);
        // Puzzles whose extra regions match no ExtraRegions cannot be written.
        if (extra == null)
            throw new IllegalArgumentException("Unsupported extra regions");
        if (extra != ExtraRegions.NONE)
            buffer.append(extra.getSymbol());
    }

    /**
     * A solved cell writes its digit, and an unsolved cell with no candidates writes a dot.
     * Otherwise the candidates go in brackets: candidates 0, 3 and 6 give [147].
     */
    private void appendCell(Cell cell)
    {
        if (cell.isSolved())
        {
            buffer.append(digitChar(cell.getValue()));
            return;
        }
        DigitSet candidates = cell.getCandidates();
        if (candidates.isEmpty())
        {
            buffer.append('.');
            return;
        } else
        {
            buffer.append('[');
            Integer digit;
            // Each digit is appended in the loop's update clause, after next() has assigned it in
            // the body.
            for (Iterator iterator = candidates.iterator(); iterator.hasNext(); buffer.append(digitChar(digit)))
                digit = (Integer)iterator.next();

            buffer.append(']');
            return;
        }
    }

    private void appendGiven(Cell cell)
    {
        if (cell.isGiven())
            buffer.append(digitChar(cell.getValue()));
        else
            buffer.append('.');
    }

    // Digits 0-8 map to '1'-'9', 9 maps to '0', higher digits to letters from 'A'
    private char digitChar(int digit)
    {
        // 49 is the code for '1', so digit 8 gives 57, which is '9'. 55 + 10 = 65 is 'A', so digit
        // 15 gives 'F'.
        if (digit <= 8)
            return (char)(49 + digit);
        if (digit == 9)
            return '0';
        else
            return (char)(55 + digit);
    }

    /**
     * Produces four fields joined by '|': each cell's given digit, each cell's value or candidates,
     * the grid layout and the extra-region symbol. The last field is empty for ExtraRegions.NONE.
     */
    public String format(PuzzleState state)
    {
        // Clearing the buffer first lets one writer be reused across calls.
        buffer.setLength(0);
        state.getCells().forEach(new AppendGivenConsumer(this));
        buffer.append('|');
        state.getCells().forEach(new AppendCellConsumer(this));
        buffer.append('|');
        Puzzle puzzle = state.getPuzzle();
        appendGrid(puzzle);
        buffer.append('|');
        // Can throw IllegalArgumentException after the first three fields are written. That
        // partial text stays in the buffer until the next format call clears it.
        appendExtra(puzzle);
        return buffer.toString();
    }
}
