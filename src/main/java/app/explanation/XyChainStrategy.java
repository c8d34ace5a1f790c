/*
 * Builds chains of two-candidate cells. Each cell is linked to the previous one through a getPeers
 * relation in the digit the previous cell hands on. The search reports cells that are peers of
 * both chain ends in the starting digit. findChains fills the bivalueCells field first, because
 * bivalueNeighbors reads it. From each such cell, extendChain runs once per candidate as the
 * starting digit, with the other candidate as the digit handed on. Results are sorted by chain
 * length and deduplicated.
 */
package app.explanation;

import app.mimevel.util.GridCell;
import app.model.Board;
import app.model.CellRelationGraph;
import app.model.DigitSet;
import app.model.MutableDigitSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class XyChainStrategy extends SolverStrategy {
	private final int maxLength;

	XyChainStrategy(Technique context, int maxLength) {
		super(context);
		this.maxLength = maxLength;
	}

	@Override
	public Set findHints(Board grid) {
		return new XyChainSearch(grid).findChains();
	}

	private final class XyChainSearch {
		private final Board grid;
		private Set bivalueCells;

		public XyChainSearch(Board grid) {
			this.grid = grid;
		}

		private void extendChain(List chains, ArrayDeque chain, int firstDigit, int pendingDigit) {
			// A chain closes when the digit handed on equals the starting digit. For example,
			// start {3,7} with first 3 and pending 7; a peer {7,5} hands on 5; a peer {5,3} hands
			// on 3. With three cells, the search then looks for peers of both ends in digit 3.
			if (firstDigit == pendingDigit && chain.size() >= 3) {
				Set common = commonNeighbors(chain, firstDigit);
				if (!common.isEmpty()) {
					chains.add(new XyChainHint(context, firstDigit, new ArrayList<>(chain), common));
				}
			}
			// Recording happens before this check, so a chain of exactly maxLength cells can still
			// produce a hint.
			if (chain.size() >= maxLength) {
				return;
			}
			for (GridCell next : (Set<GridCell>) neighborsOfLast(chain, pendingDigit)) {
				if (chain.contains(next)) {
					continue;
				}
				chain.addLast(next);
				// When next holds pendingDigit, removing it leaves the other candidate, which
				// becomes the digit handed on.
				int newPending = countCandidatesExcluding(next, pendingDigit);
				extendChain(chains, chain, firstDigit, newPending);
				chain.removeLast();
			}
		}

		private Set bivalueNeighbors(GridCell cell, int digit) {
			CellRelationGraph g = grid.getGraph(digit);
			Set neighbors = new LinkedHashSet<>(g.getPeers(cell));
			neighbors.retainAll(bivalueCells);
			return neighbors;
		}

		private Set neighborsOfLast(ArrayDeque chain, int digit) {
			return bivalueNeighbors((GridCell) chain.getLast(), digit);
		}

		// Returns the candidate left in the cell once the given digit is removed
		private int countCandidatesExcluding(GridCell cell, int digitToRemove) {
			MutableDigitSet candidates = new MutableDigitSet(grid.getCandidates(cell));
			candidates.remove(digitToRemove);
			return candidates.min();
		}

		private Set findBivalueCells(Board grid) {
			Set cells = new LinkedHashSet<>();
			int size = grid.getSize();
			for (int r = 0; r < size; r++) {
				for (int c = 0; c < size; c++) {
					GridCell cell = GridCell.at(r, c);
					if (grid.getCandidates(cell).size() == 2) {
						cells.add(cell);
					}
				}
			}
			return cells;
		}

		private Set commonNeighbors(ArrayDeque chain, int digit) {
			CellRelationGraph g = grid.getGraph(digit);
			Set first = g.getPeers((GridCell) chain.getFirst());
			Set last = g.getPeers((GridCell) chain.getLast());
			Set common = new HashSet<>(first);
			common.retainAll(last);
			return common;
		}

		private static int chainLength(XyChainHint hint) {
			return hint.getChain().size();
		}

		private Set sortByLength(List chains) {
			chains.sort(Comparator.comparingInt(XyChainSearch::chainLength));
			return new LinkedHashSet<>(chains);
		}

		public Set findChains() {
			List chains = new ArrayList<>();
			bivalueCells = findBivalueCells(grid);
			if (bivalueCells.size() >= 2) {
				for (GridCell start : (Set<GridCell>) bivalueCells) {
					DigitSet digits = grid.getCandidates(start);
					int d1 = digits.digitAt(0);
					int d2 = digits.digitAt(1);
					ArrayDeque chain = new ArrayDeque<>(Collections.singleton(start));
					extendChain(chains, chain, d1, d2);
					// The deque is back to just start after the first call, since each step
					// removes what it added.
					extendChain(chains, chain, d2, d1);
				}
			}
			return sortByLength(chains);
		}
	}

	public static final class XyChainHint extends DigitCellsHint {
		final List chain;

		public XyChainHint(Technique context, int digit, List chain, Set cells) {
			// Rated by chain size through wingSizeScore: 3 cells give 1300, 4 give 2800 and more
			// give 4000.
			super(context, DifficultyScores.wingSizeScore(chain), digit, cells);
			this.chain = chain;
		}

		public List getChain() {
			return chain;
		}

		@Override
		public void accept(HintVisitor visitor) {
			visitor.visit(this);
		}

		@Override
		public String toString() {
			return String.format(
					"value %s can be removed from %s because of xy-chain %s",
					SudokuFormat.digitOrLetter(digit), SudokuFormat.setToString(cells), SudokuFormat.cellList(chain)
			);
		}
	}
}
