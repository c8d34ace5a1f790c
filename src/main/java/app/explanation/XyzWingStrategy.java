/*
 * Looks for a pivot cell with exactly three candidates and tries each candidate in turn as the
 * shared digit. For each choice, it pairs two-candidate wing cells holding the shared digit, each
 * wing a peer of the pivot in the graph of one of the other two digits. The cells that
 * getCommonPeers returns for the pivot and both wings in the shared digit's graph become the
 * eliminations. Hints gather in a LinkedHashSet in row-major pivot order, so later hints equal by
 * digit and cells are dropped.
 */
package app.explanation;

import app.mimevel.util.GridCell;
import app.model.Board;
import app.model.CellRelationGraph;
import app.model.DigitSet;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class XyzWingStrategy extends SolverStrategy {
	XyzWingStrategy(Technique context) {
		super(context);
	}

	@Override
	public Set findHints(Board grid) {
		return new XyzWingSearch(grid).findXyzWings();
	}

	private final class XyzWingSearch {
		private final Board grid;
		private final Set hints = new LinkedHashSet<>();

		public XyzWingSearch(Board grid) {
			this.grid = grid;
		}

		private void examineWing(GridCell pivot, int digit1, int digit2, int sharedDigit) {
			CellRelationGraph g = grid.getGraph(sharedDigit);
			if (g.getPeers(pivot).isEmpty()) {
				return;
			}
			Set wings1 = wingCandidates(pivot, digit1, sharedDigit);
			if (wings1.isEmpty()) {
				return;
			}
			Set wings2 = wingCandidates(pivot, digit2, sharedDigit);
			if (wings2.isEmpty()) {
				return;
			}
			// Every pairing of a first-digit wing with a second-digit wing is tried, and each pair
			// with common peers yields its own hint.
			for (GridCell w1 : (Set<GridCell>) wings1) {
				for (GridCell w2 : (Set<GridCell>) wings2) {
					Set common = g.getCommonPeers(pivot, w1, w2);
					if (!common.isEmpty()) {
						hints.add(new XyzWingHint(context, digit1, digit2, sharedDigit, pivot, w1, w2, common));
					}
				}
			}
		}

		private Set wingCandidates(GridCell cell, int houseDigit, int requiredDigit) {
			Set neighbors = new LinkedHashSet<>(grid.getGraph(houseDigit).getPeers(cell));
			for (Iterator it = neighbors.iterator(); it.hasNext();) {
				GridCell neighbor = (GridCell) it.next();
				DigitSet candidates = grid.getCandidates(neighbor);
				// Keeps only peers with exactly two candidates, one of which is requiredDigit; the
				// rest are removed through the iterator while walking the set.
				if (candidates.size() != 2 || !candidates.contains(requiredDigit)) {
					it.remove();
				}
			}
			return neighbors;
		}

		public Set findXyzWings() {
			int size = grid.getSize();
			for (int r = 0; r < size; r++) {
				for (int c = 0; c < size; c++) {
					GridCell pivot = GridCell.at(r, c);
					DigitSet candidates = grid.getCandidates(pivot);
					if (candidates.size() != 3) {
						continue;
					}
					int firstDigit = candidates.digitAt(0);
					int secondDigit = candidates.digitAt(1);
					int thirdDigit = candidates.digitAt(2);
					// For candidates {1,4,6}, the three calls share 6, then 4, then 1, with the
					// remaining two digits as digit1 and digit2.
					examineWing(pivot, firstDigit, secondDigit, thirdDigit);
					examineWing(pivot, firstDigit, thirdDigit, secondDigit);
					examineWing(pivot, secondDigit, thirdDigit, firstDigit);
				}
			}
			return hints;
		}
	}

	public static final class XyzWingHint extends DigitCellsHint {
		private final GridCell pivot;
		private final GridCell wing1;
		private final GridCell wing2;
		private final int firstHouse;
		private final int secondHouse;

		/**
		 * firstHouse and secondHouse receive the two non-shared pivot digits, digit is the shared
		 * one, and the rating is a fixed 2300.
		 */
		public XyzWingHint(
				Technique context, int firstHouse, int secondHouse, int digit, GridCell pivot,
				GridCell wing1, GridCell wing2, Set cells
		) {
			super(context, 2300f, digit, cells);
			this.firstHouse = firstHouse;
			this.secondHouse = secondHouse;
			this.pivot = pivot;
			this.wing1 = wing1;
			this.wing2 = wing2;
		}

		public GridCell getPivot() {
			return pivot;
		}

		public int getFirstHouse() {
			return firstHouse;
		}

		@Override
		public void accept(HintVisitor visitor) {
			visitor.visit(this);
		}

		public GridCell getWing1() {
			return wing1;
		}

		public int getSecondHouse() {
			return secondHouse;
		}

		public GridCell getWing2() {
			return wing2;
		}

		/**
		 * Returns the same value as getDigit.
		 */
		public int getCandidate() {
			return digit;
		}

		@Override
		public String toString() {
			return String.format(
					"value %s can be removed from %s because of XYZ-Wing %s-%s-%s",
					SudokuFormat.digitOrLetter(digit), SudokuFormat.setToString(cells),
					SudokuFormat.cellName(pivot), SudokuFormat.cellName(wing1), SudokuFormat.cellName(wing2)
			);
		}
	}
}
