/*
 * Base for hints that remove one digit from a set of cells. Equality and hashing use only the
 * digit and the cells, so hints from different techniques with the same eliminations are equal.
 */
package app.explanation;

import app.mimevel.util.GridCell;
import app.model.CandidateEditor;

import java.util.Set;

public abstract class DigitCellsHint extends RatedHint {
	protected final int digit;
	protected final Set cells;

	public DigitCellsHint(Technique context, float rating, int digit, Set cells) {
		super(context, rating);
		this.digit = digit;
		this.cells = cells;
	}

	@Override
	public final void apply(CandidateEditor editor) {
		for (GridCell cell : (Set<GridCell>) cells) {
			editor.removeCandidate(cell, digit);
		}
	}

	public final int getDigit() {
		return digit;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (!(obj instanceof DigitCellsHint)) {
			return false;
		}
		DigitCellsHint other = (DigitCellsHint) obj;
		return digit == other.digit && cells.equals(other.cells);
	}

	@Override
	public final int hashCode() {
		// For digit 3 this is 29703 plus the cells' hash.
		return 9901 * digit + cells.hashCode();
	}

	public final Set getCells() {
		return cells;
	}
}
