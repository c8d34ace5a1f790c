/*
 * Picks which cells to highlight for a digit around a chosen pivot cell: none, the cells of the
 * pivot's regions other than the variant's extra ones, or of all its regions. A cell qualifies
 * when it shares a region with the pivot and still has the digit as a candidate; the pivot itself
 * is left out.
 */
package app.render;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.mimevel.util.GridCell;
import app.model.PuzzleState;
import app.model.Region;

public enum RegionHighlight {
    OFF {
        @Override
        public Set<GridCell> selectCells(PuzzleState puzzle, GridCell pivot, int digit) {
            // Returns the shared immutable empty set, unlike the other modes, so callers must not
            // add to it.
            return Collections.emptySet();
        }
    },
    STANDARD_REGIONS {
        @Override
        public Set<GridCell> selectCells(PuzzleState puzzle, GridCell pivot, int digit) {
            return collectCells(puzzle, pivot, digit, false);
        }
    },
    ALL_REGIONS {
        @Override
        public Set<GridCell> selectCells(PuzzleState puzzle, GridCell pivot, int digit) {
            return collectCells(puzzle, pivot, digit, true);
        }
    };

    public abstract Set<GridCell> selectCells(PuzzleState puzzle, GridCell pivot, int digit);

    /**
     * Visits the regions of the pivot's cell. When includeAll is false, the variant's extra regions
     * are skipped. Returns a new mutable set.
     */
    Set<GridCell> collectCells(PuzzleState puzzle, GridCell pivot, int digit, boolean includeAll) {
        var matches = new HashSet<GridCell>();
        for (var region : puzzle.getCell(pivot).getRegions()) {
            // Extra regions are matched with equals against the puzzle's extra-region array,
            // rebuilt as a list on each pass.
            if (!includeAll && Arrays.asList(puzzle.getPuzzle().getExtraRegions()).contains(region)) {
                continue;
            }
            region.forEach(cell -> {
                // Cells already found through an earlier region are skipped, since a cell can lie
                // in several of the pivot's regions.
                if (cell.equals(pivot) || matches.contains(cell)) {
                    return;
                }
                if (puzzle.getCell(cell).hasCandidate(digit)) {
                    matches.add(cell);
                }
            });
        }
        return matches;
    }
}
