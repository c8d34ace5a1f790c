/*
 * Base for hints that remove a whole set of candidate digits from a set of cells, with equality
 * and hashing built from those two values alone.
 */
package app.explanation;

import app.mimevel.util.GridCell;
import app.model.CandidateEditor;
import app.model.DigitSet;

import java.util.Set;

public abstract class CandidateSetHint extends RatedHint {
	protected final DigitSet candidates;
	protected final Set cells;

	public CandidateSetHint(Technique context, float rating, DigitSet candidates, Set cells) {
		super(context, rating);
		this.candidates = candidates;
		this.cells = cells;
	}

	@Override
	public final void apply(CandidateEditor editor) {
		DigitSet bitset = candidates;
		for (GridCell cell : (Set<GridCell>) cells) {
			editor.removeCandidates(cell, bitset);
		}
	}

	public final DigitSet getCandidates() {
		return candidates;
	}

	/**
	 * Rating and technique are ignored, so hints from different subclasses with the same
	 * candidates and cells count as equal and collapse into one entry in a set.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (!(obj instanceof CandidateSetHint)) {
			return false;
		}
		CandidateSetHint other = (CandidateSetHint) obj;
		return candidates.equals(other.candidates) && cells.equals(other.cells);
	}

	@Override
	public final int hashCode() {
		return 9901 * candidates.hashCode() + cells.hashCode();
	}

	public final Set getCells() {
		return cells;
	}
}
