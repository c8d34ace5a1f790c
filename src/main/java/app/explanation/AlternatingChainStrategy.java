/*
 * Finds, for each digit, paths through that digit's CellRelationGraph that alternate getNeighbors
 * and getPeers links, starting from every cell that has a getNeighbors link. A depth-first walk
 * keeps the path in one ArrayDeque. It records a hint whenever the path ends on a getNeighbors
 * link and both ends share peers. The collected hints are sorted by length and deduplicated.
 */
package app.explanation;

import app.mimevel.util.GridCell;
import app.model.Board;
import app.model.CellRelationGraph;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AlternatingChainStrategy extends SolverStrategy {
	private final int maxLength;

	AlternatingChainStrategy(Technique context, int maxLength) {
		super(context);
		this.maxLength = maxLength;
	}

	@Override
	public Set findHints(Board grid) {
		return new AlternatingChainSearch(grid).findChains();
	}

	private final class AlternatingChainSearch {
		private final Board grid;
		private final List chains = new ArrayList<>();

		public AlternatingChainSearch(Board grid) {
			this.grid = grid;
		}

		/**
		 * A cell already on the path is refused, which cuts cycles; the early return comes before
		 * addLast, so nothing needs undoing. expectWeak true means the next step follows
		 * getNeighbors. The first call passes true, so hints are checked only at path sizes 2, 4,
		 * 6 and so on.
		 */
		private void extendChain(int digit, CellRelationGraph g, ArrayDeque chain, GridCell start, boolean expectWeak) {
			if (chain.contains(start)) {
				return;
			}
			chain.addLast(start);
			if (!expectWeak) {
				// Check for shared peers of both chain ends
				Set peers = g.getSharedPeers((GridCell) chain.getFirst(), start);
				if (!peers.isEmpty()) {
					chains.add(new AlternatingChainHint(context, digit, new ArrayList<>(chain), peers));
				}
			}
			if (chain.size() < maxLength) {
				if (expectWeak) {
					for (GridCell neighbor : (Set<GridCell>) g.getNeighbors(start)) {
						extendChain(digit, g, chain, neighbor, false);
					}
				} else {
					for (GridCell peer : (Set<GridCell>) g.getPeers(start)) {
						extendChain(digit, g, chain, peer, true);
					}
				}
			}
			// Pops this cell so the shared deque is back to its state before the call.
			chain.removeLast();
		}

		private static int chainLength(AlternatingChainHint hint) {
			return hint.getChain().size();
		}

		/**
		 * List.sort is stable and the LinkedHashSet keeps the first of equal hints, so for each
		 * digit and cell set the shortest chain survives.
		 */
		private Set sortByLength(List chains) {
			chains.sort(Comparator.comparingInt(AlternatingChainSearch::chainLength));
			return new LinkedHashSet<>(chains);
		}

		public Set findChains() {
			int size = grid.getSize();
			for (int d = 0; d < size; d++) {
				CellRelationGraph g = grid.getGraph(d);
				if (g.isEmpty()) {
					continue;
				}
				for (int r = 0; r < size; r++) {
					for (int c = 0; c < size; c++) {
						GridCell cell = GridCell.at(r, c);
						if (g.getNeighbors(cell).isEmpty()) {
							continue;
						}
						ArrayDeque chain = new ArrayDeque<>();
						extendChain(d, g, chain, cell, true);
					}
				}
			}
			return sortByLength(chains);
		}
	}

	public static final class AlternatingChainHint extends DigitCellsHint {
		private final List chain;

		public AlternatingChainHint(Technique context, int digit, List chain, Set cells) {
			super(context, DifficultyScores.setScore(chain), digit, cells);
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
					"value %s can be removed from %s because of chain %s",
					SudokuFormat.digitOrLetter(digit), SudokuFormat.setToString(cells), SudokuFormat.cellList(chain)
			);
		}
	}
}
