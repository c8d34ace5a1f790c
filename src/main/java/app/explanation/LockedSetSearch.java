/*
 * Enumerates, for each digit, groups of lines whose positions holding that digit fit within
 * maxSize positions, and hands each group to handleSubset. run rebuilds neighborSets,
 * candidateCells and digit for each digit before enumerating, and subclasses read digit during
 * handleSubset and collectEliminations. cellAt maps a line and a position to a cell, swapping row
 * and column when transposed.
 */
package app.explanation;

import app.mimevel.util.GridCell;
import app.model.Board;
import app.model.DigitSet;
import app.model.MutableDigitSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

abstract class LockedSetSearch {
	protected final Board grid;
	protected final int size;
	protected final boolean transposed;
	private final int subsetSize;
	private final int maxSize;

	private MutableDigitSet[] neighborSets;
	private List candidateCells;
	protected int digit;

	public LockedSetSearch(Board grid, boolean transposed, int size) {
		this(grid, transposed, size, false);
	}

	/**
	 * The parameter size is the set size, while the field of that name holds grid.getSize(). With
	 * deltaSubsets, subsets have one line fewer than maxSize.
	 */
	public LockedSetSearch(Board grid, boolean transposed, int size, boolean deltaSubsets) {
		if (size < 2) {
			throw new IllegalArgumentException();
		}
		this.grid = grid;
		this.size = grid.getSize();
		this.transposed = transposed;
		this.subsetSize = deltaSubsets ? size - 1 : size;
		this.maxSize = size;
	}

	/**
	 * Entry h holds the positions i on line h whose cell still has the current digit.
	 */
	private MutableDigitSet[] buildNeighborSets() {
		MutableDigitSet[] result = new MutableDigitSet[size];
		for (int h = 0; h < size; h++) {
			MutableDigitSet nbrs = result[h] = new MutableDigitSet();
			for (int i = 0; i < size; i++) {
				GridCell c = cellAt(h, i);
				if (grid.getCandidates(c).contains(digit)) {
					nbrs.add(i);
				}
			}
		}
		return result;
	}

	private List collectCandidateCells() {
		List cellIds = new ArrayList<>();
		for (int h = 0; h < size; h++) {
			int numNeighbors = neighborSets[h].size();
			// Lines with no position, or with more than maxSize positions, are left out because
			// they cannot join a valid group.
			if (numNeighbors > 0 && numNeighbors <= maxSize) {
				cellIds.add(h);
			}
		}
		return cellIds;
	}

	private void enumerateSubsets(MutableDigitSet subset, MutableDigitSet neighbors, int start) {
		// The bound leaves enough later lines to fill the subset: with 5 candidate lines,
		// subsetSize 3 and an empty subset, last is 3, so the first line is taken from indices 0
		// to 2.
		int last = candidateCells.size() - subsetSize + subset.size() + 1;
		for (; start < last; start++) {
			int h = (int) candidateCells.get(start);
			MutableDigitSet nbrs = new MutableDigitSet(neighbors);
			nbrs.addAll(neighborSets[h]);
			if (nbrs.size() <= maxSize) {
				subset.add(h);
				if (subset.size() == subsetSize) {
					handleSubset(subset, nbrs);
				} else {
					enumerateSubsets(subset, nbrs, start + 1);
				}
				// Undoes the add so the caller's subset is unchanged for the next candidate line.
				subset.remove(h);
			}
		}
	}

	public void run() {
		for (digit = 0; digit < size; digit++) {
			neighborSets = buildNeighborSets();
			candidateCells = collectCandidateCells();
			if (candidateCells.size() >= subsetSize) {
				enumerateSubsets(new MutableDigitSet(), new MutableDigitSet(), 0);
			}
		}
	}

	protected Set collectEliminations(DigitSet subset, DigitSet nbrs) {
		Set cells = new LinkedHashSet<>();
		// Marks the cells at the group's positions on every line outside the group that still have
		// the digit.
		for (int h = 0; h < size; h++) {
			if (!subset.contains(h)) {
				for (Integer i : (Iterable<Integer>) nbrs) {
					GridCell c = cellAt(h, i);
					if (grid.getCandidates(c).contains(digit)) {
						cells.add(c);
					}
				}
			}
		}
		return cells;
	}

	protected abstract void handleSubset(DigitSet subset, DigitSet nbrs);

	protected GridCell cellAt(int p0, int p1) {
		return transposed ? GridCell.at(p1, p0) : GridCell.at(p0, p1);
	}
}
