/*
 * Finds which areas of a puzzle touch each other and passes that adjacency to a ConstraintSolver.
 * The method returns the solver's solution map.
 */
package app.model;

import app.mimevel.util.ConstraintSolver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

abstract class NeighbourMaps {
	public static Set emptyCellSet(Integer num1) {
		return newSet(num1);
	}

	/**
	 * Only the cell above and the cell to the left are compared, so each touching pair of cells is
	 * visited once. The diagonal flag changes only the solver's first argument, which is 4 when
	 * diagonal is set and 2 otherwise.
	 */
	public static Map neighbourMap(Puzzle puzzle, boolean diagonal) {
		int i;
		Set cells = new HashSet();
		HashMap map = new HashMap();
		int size = puzzle.size();
		for (int i2 = 0; i2 < size; i2++) {
			for (int i3 = 0; i3 < size; i3++) {
				int t = puzzle.areaAt(i2, i3);
				cells.add(t);
				if (i2 > 0) {
					addNeighbour(map, t, puzzle.areaAt(i2 - 1, i3));
				}
				if (i3 > 0) {
					addNeighbour(map, t, puzzle.areaAt(i2, i3 - 1));
				}
			}
		}
		if (diagonal) {
			i = 4;
		} else {
			i = 2;
		}
		ConstraintSolver constraintSolver = new ConstraintSolver(i, cells, new NeighbourGraph(map));
		constraintSolver.solve();
		return constraintSolver.getSolution();
	}

	/**
	 * The argument is ignored; the method always returns a new empty HashSet.
	 */
	private static Set newSet(Integer num) {
		return new HashSet();
	}

	private static void addNeighbour(Map map, int i, int i2) {
		// Cells of the same area are skipped, so no area is ever listed as its own neighbour. Each
		// call adds i2 to i's set only.
		if (i != i2) {
			((Set) map.computeIfAbsent(Integer.valueOf(i), new SetFactory())).add(Integer.valueOf(i2));
		}
	}
}
