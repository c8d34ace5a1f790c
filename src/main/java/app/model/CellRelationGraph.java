package app.model;

import app.mimevel.util.GridCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * CellRelationGraph contains information about the relations between cells based on
 * candidates in a board. Because of this, the semantics can change depending on how and
 * when the graph was created.
 */
public class CellRelationGraph {

	/**
	 * Neighbors come only from regions where exactly two cells hold the candidate; peers from
	 * regions with two or more. Every neighbor pair is therefore also a peer pair.
	 */
	private final Map<GridCell, Set<GridCell>> neighbors = new HashMap<GridCell, Set<GridCell>>();
	private final Map<GridCell, Set<GridCell>> peers = new HashMap<GridCell, Set<GridCell>>();

	private CellRelationGraph() {
	}

	public static Set<GridCell> createCellSet(GridCell cell) {
		return newSortedSet(cell);
	}

	private void linkRegion(List<GridCell> cellsWithCandidate) {
		int size = cellsWithCandidate.size();
		// With zero or one cell nothing is linked, so such a cell gets no entry at all.
		if (size == 2) {
			GridCell neighbor1 = cellsWithCandidate.get(0);
			GridCell neighbor2 = cellsWithCandidate.get(1);
			linkPair(neighbor1, neighbor2);
		} else if (size > 2) {
			linkAllPairs(cellsWithCandidate);
		}
	}

    private static void addToMultimap(Map<GridCell, Set<GridCell>> multimap, GridCell key, GridCell value) {
        // The sets are TreeSets, so iteration is sorted and GridCell must be comparable, or add
        // throws ClassCastException.
        Set<GridCell> cells = multimap.computeIfAbsent(key, k -> newSortedSet(k));
        cells.add(value);
    }

	private void linkPair(GridCell neighbor1, GridCell neighbor2) {
		addToMultimap(neighbors, neighbor1, neighbor2);
		addToMultimap(neighbors, neighbor2, neighbor1);

		addToMultimap(peers, neighbor1, neighbor2);
		addToMultimap(peers, neighbor2, neighbor1);
	}

	private void linkAllPairs(List<GridCell> cellsWithCandidate) {
		int numNeighbors = cellsWithCandidate.size();
		// Links every pair in both directions, e.g. four cells give six pairs and twelve entries.
		for (int index1 = 0; index1 < numNeighbors - 1; index1++) {
			GridCell neighbor1 = cellsWithCandidate.get(index1);
			for (int index2 = index1 + 1; index2 < numNeighbors; index2++) {
				GridCell neighbor2 = cellsWithCandidate.get(index2);
				addToMultimap(peers, neighbor1, neighbor2);
				addToMultimap(peers, neighbor2, neighbor1);
			}
		}
	}

	/**
	 * Returns an immutable empty list when no cell holds the candidate.
	 */
	private static List<GridCell> cellsWithCandidate(Board board, Region region, int candidate) {
		List<GridCell> result = null;
		for (GridCell cell : region) {
			if (board.getCandidates(cell).contains(candidate)) {
				if (result == null) {
					result = new ArrayList<GridCell>();
				}
				result.add(cell);
			}
		}

		if (result == null) {
			result = Collections.emptyList();
		}
		return result;
	}

	/**
	 * The graph describes one candidate value across all regions of the board.
	 */
	static CellRelationGraph build(Board board, int candidate) {
		CellRelationGraph graph = new CellRelationGraph();
		for (Region region : board.getRegions()) {
			List<GridCell> cellsWithCandidate = cellsWithCandidate(board, region, candidate);
			graph.linkRegion(cellsWithCandidate);
		}
		return graph;
	}

	private static Set<GridCell> newSortedSet(GridCell candidateCell) {
		return new TreeSet<>();
	}

	public boolean isEmpty() {
		// True when no region holds the candidate in exactly two cells, even if peers exist.
		return neighbors.isEmpty();
	}

	/**
	 * The direct neighbors of a cell: cells that are, together with it, the only two cells
	 * of some region holding the candidate.
	 */
	public Set<GridCell> getNeighbors(GridCell candidateCell) {
		Set<GridCell> result = neighbors.get(candidateCell);
		// Returns the graph's own set, not a copy.
		return result == null ? Collections.emptySet() : result;
	}

	/**
	 * The common peers of two cell candidates. For each candidate value of another cell, this returns those
	 * cells being able to "see" both cell candidates at the same time.
	 */
	public Set<GridCell> getSharedPeers(GridCell cell1, GridCell cell2) {
		Set<GridCell> peers1 = peers.get(cell1);
		if (peers1 == null) return Collections.emptySet();

		Set<GridCell> peers2 = peers.get(cell2);
		if (peers2 == null) return Collections.emptySet();

		// Copied so the stored peer sets are not changed by retainAll.
		Set<GridCell> result = new HashSet<GridCell>(peers1);
		result.retainAll(peers2);
		return result;
	}

	/**
	 * The peers of a cell candidate that "see" each cell in the given cells at the same time.
	 *
	 * @see #getSharedPeers(GridCell, GridCell)
	 */
	public Set<GridCell> getCommonPeers(GridCell candidateCell, GridCell... candidateCells) {
		Set<GridCell> candidatePeers = peers.get(candidateCell);
		if (candidatePeers == null) return Collections.emptySet();

		Set<GridCell> result = new HashSet<GridCell>(candidatePeers);

		// With no extra cells, the result is a copy of candidateCell's peers; a cell with no peers
		// makes the result empty at once.
		for (GridCell commonCandidateCell : candidateCells) {
			Set<GridCell> commonCandidatePeers = peers.get(commonCandidateCell);
			if (commonCandidatePeers == null) return Collections.emptySet();

			result.retainAll(commonCandidatePeers);
			if (result.isEmpty()) return result;
		}

		return result;
	}

	/**
	 * The peers of a cell candidate. For each candidate value of another cell, this returns those
	 * cells being able to "see" the cell candidate.
	 */
	public Set<GridCell> getPeers(GridCell candidateCell) {
		Set<GridCell> result = peers.get(candidateCell);
		return result == null ? Collections.emptySet() : result;
	}
}
