/*
 * Base for hints that place one value in one cell: apply writes the value through the editor, and
 * equality and hashing depend only on value and cell.
 */
package app.explanation;

import app.mimevel.util.GridCell;

import app.model.CandidateEditor;

public abstract class CellValueHint extends RatedHint {
    protected final int value;
    protected final GridCell cell;

    public CellValueHint(Technique context, float difficulty, int value, GridCell cell) {
        super(context, difficulty);

        // -1 is refused, since callers such as FullHouseTechnique read -1 from getValue as an
        // empty cell.
        if (value == -1) {
            throw new IllegalArgumentException();
        }

        this.value = value;
        this.cell = cell;
    }

    @Override
    public final void apply(CandidateEditor editor) {
        editor.setDigit(cell, value);
    }

    public final int getValue() {
        return value;
    }

    public final GridCell getCell() {
        return cell;
    }

    /**
     * Context and difficulty are ignored, so a naked single and a hidden single for the same cell
     * and value are equal and collapse to one entry in a hint set.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof CellValueHint) {
            var other = (CellValueHint) obj;
            return this.value == other.value &&
                    this.cell.equals(other.cell);
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // For value 3 this gives 29703 plus the cell's hash.
        return value * 9901 + cell.hashCode();
    }
}
