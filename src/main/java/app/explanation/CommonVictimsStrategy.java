/*
 * For each digit and each region, intersects the getPeers sets of the region's cells in that
 * digit's graph. It emits a hint rated 1400 when a non-empty intersection remains. Hints go into a
 * LinkedHashSet in digit-then-region order.
 */
package app.explanation;

import app.mimevel.util.GridCell;
import app.model.Board;
import app.model.CellRelationGraph;
import app.model.Region;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class CommonVictimsStrategy extends SolverStrategy {
	CommonVictimsStrategy(Technique context) {
		super(context);
	}

	@Override
	public Set findHints(Board grid) {
		Set result = new LinkedHashSet<>();
		int size = grid.getSize();
		Region[] regions = grid.getRegions();
		for (int d = 0; d < size; d++) {
			CellRelationGraph g = grid.getGraph(d);
			for (Region region : regions) {
				Set peers = intersectCandidates(region, g);
				if (peers != null) {
					result.add(new CommonVictimsHint(context, region, d, peers));
				}
			}
		}
		return result;
	}

	/**
	 * Cells with an empty peer set are skipped rather than emptying the result. Returns null when
	 * no cell had peers or when the running intersection becomes empty, so a non-null result is
	 * never empty; for example, peer sets {a,b}, {} and {b,c} give {b}.
	 */
	private Set intersectCandidates(Region region, CellRelationGraph g) {
		Iterator it = region.iterator();
		Set intersection = null;
		while (it.hasNext()) {
			Set peers = g.getPeers((GridCell) it.next());
			if (!peers.isEmpty()) {
				if (intersection == null) {
					intersection = new HashSet<>(peers);
				} else {
					intersection.retainAll(peers);
					if (intersection.isEmpty()) {
						return null;
					}
				}
			}
		}
		return intersection;
	}

	public static final class CommonVictimsHint extends DigitCellsHint {
		private final Region region;

		public CommonVictimsHint(Technique context, Region region, int digit, Set cells) {
			super(context, 1400f, digit, cells);
			this.region = region;
		}

		public Region getRegion() {
			return region;
		}

		@Override
		public void accept(HintVisitor visitor) {
			visitor.visit(this);
		}

		@Override
		public String toString() {
			return String.format(
					"Value %s in region %s eliminates common victims in %s",
					SudokuFormat.digitOrLetter(digit), SudokuFormat.unitName(region), SudokuFormat.setToString(cells)
			);
		}
	}
}
