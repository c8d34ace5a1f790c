package mimevel.hint;

import static mimevel.hint.CellLinks.createMarked;
import static mimevel.hint.CellLinks.createUnmarked;
import static mimevel.hint.RegionHighlight.animatedRegions;
import static mimevel.hint.RegionHighlight.regions;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import app.mimevel.util.GridCell;
import app.explanation.IntersectionTechnique;
import app.explanation.Technique;
import app.game.R;
import app.model.Puzzle2;
import app.model.Region;

public class PointingHint extends ExplainerBuilder
{
    private final int digit;
    private final Region block;
    private final Region line;
    /**
     * Cells of the block that carry the digit as a candidate, taken from the board when the hint
     * is built.
     */
    private final Set<GridCell> candidateCells;
    /**
     * The cells from which the hint removes the digit. They are shown unmarked and listed as
     * removed.
     */
    private final Set<GridCell> values;

    public PointingHint(Context context, Puzzle2 puzzle, IntersectionTechnique.IntersectionHint hint)
    {
        super(context, puzzle, hint);

        this.digit = hint.getDigit();
        this.block = hint.getBaseUnit();
        this.line = hint.getIntersectUnit();
        this.candidateCells = findCandidateCells(puzzle, block, digit);
        this.values = hint.getCells();
    }

    private Set<GridCell> findCandidateCells(Puzzle2 puzzle, Region block, int digit) {
        Set<GridCell> cells = new HashSet<>();
        for (GridCell cell : block) {
            if (puzzle.getCellState(cell).hasCandidate(digit)) {
                cells.add(cell);
            }
        }
        return cells;
    }

    @Override protected void populateSteps()
    {
        beginGroup();
        addHighlighting(animatedRegions(block));
        addFormattedText(R.intersection_base_region, describeRegionCount(block));
        flushGroup();

        beginGroup();
        addRemoveCandidate(digit);
        addHighlightings(
                animatedRegions(block),
                createMarked(candidateCells));
        addFormattedText(
                R.intersection_digit_cells,
                regionNumber(digit));
        flushGroup();

        beginGroup();
        addHighlightings(
                regions(line),
                CellLinks.createMarked(candidateCells),
                createUnmarked(values));
        addFormattedText(
                R.intersection_cells_in_line,
                regionNumber(digit),
                candidateListText(candidateCells, true),
                describeRegionCount(line));
        flushGroup();
    }
    @Override protected void populateAlternativeSteps()
    {
        // Pointing hints open by naming the digit. The other intersection type gets its own
        // two-part introduction.
        if (((IntersectionTechnique.IntersectionHint)explanation).getType() == Technique.INTERSECTION_POINTING) {
            beginGroup();
            addText(R.hint_intro);
            addText(R.hint_intro_details);
            addFormattedText(R.hint_look_for_digit, regionNumber(digit));
            flushGroup();
        } else {
            beginGroup();
            addText(R.intersection_alt_intro);
            addText(R.intersection_alt_intro_details);
            flushGroup();

            beginGroup();
            addText(R.intersection_alt_intro_more);
            flushGroup();
        }

        beginGroup();
        addRemoveCandidate(digit);
        addHighlightings(
                animatedRegions(block),
                createMarked(candidateCells));
        addFormattedText(R.intersection_digit_in_region,
                regionNumber(digit),
                describeRegionCount(block));
        addFormattedText(
                R.intersection_digit_cells,
                regionNumber(digit));
        flushGroup();

        beginGroup();
        // Animates the intersecting unit to show that the candidate cells of the block also lie in
        // it.
        addHighlightings(animatedRegions(line), CellLinks.createMarked(candidateCells));
        addFormattedText(R.intersection_other_region,
                describeRegionCount(line));
        flushGroup();

        beginGroup();
        addHighlightings(
                regions(line),
                createMarked(candidateCells),
                createUnmarked(values));
        addFormattedText(R.intersection_cells_in_line,
                regionNumber(digit),
                candidateListText(candidateCells, true),
                describeRegionCount(line));
        addFormattedText(R.intersection_removed_cells, cellListText(values, true));
        flushGroup();

        beginGroup();
        // The summary must be chosen by the same type test as the introduction so that the two
        // texts match.
        if (((IntersectionTechnique.IntersectionHint)explanation).getType() == Technique.INTERSECTION_POINTING) {
            addFormattedText(R.intersection_pointing_summary,
                    describeRegionCount(block),
                    describeRegion(line));
        } else {
            addFormattedText(R.intersection_alt_summary,
                    describeRegionCount(block));
            addFormattedText(R.intersection_alt_summary_details,
                    describeRegionCount(line));
        }
        flushGroup();

        beginGroup();
        addMarker();
        addFinalStep();
        addText(R.intersection_final);
        flushGroup();
    }
}
