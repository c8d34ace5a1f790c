/*
 * Explains an intersection hint in which one digit's candidates inside a base unit are confined to
 * an intersecting unit, so other cells lose that digit. The constructor reads the digit, both
 * units and the removal cells from the hint. It then scans the base unit on the given puzzle for
 * cells that still hold the digit. populateSteps shows three groups: the base unit, its candidate
 * cells, and the intersecting unit with the removal cells. populateAlternativeSteps tells the same
 * story at more length. It picks its intro and summary by the hint's technique type and ends with
 * a marker group. Both sequences read the candidate set captured at construction, not the live
 * board.
 */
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
import app.game.ResourceIds;
import app.model.PuzzleState;
import app.model.Region;

public class IntersectionExplainer extends ExplainerBuilder
{
    /**
     * The single digit this hint is about. It is used for the board scan, the removal highlight
     * and every formatted text.
     */
    private final int digit;
    /**
     * Base unit of the hint, whose cells are scanned for the digit.
     */
    private final Region block;
    /**
     * Intersecting unit of the hint. Its outline is drawn around the candidate cells and the
     * removal cells.
     */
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

    public IntersectionExplainer(Context context, PuzzleState puzzle, IntersectionTechnique.IntersectionHint hint)
    {
        super(context, puzzle, hint);

        this.digit = hint.getDigit();
        this.block = hint.getBaseUnit();
        this.line = hint.getIntersectUnit();
        this.candidateCells = findCandidateCells(puzzle, block, digit);
        this.values = hint.getCells();
    }

    /**
     * Checks every cell of the given unit against the puzzle and returns a new set of those that
     * have the digit as a candidate. The set is empty when no cell has it.
     */
    private Set<GridCell> findCandidateCells(PuzzleState puzzle, Region block, int digit) {
        Set<GridCell> cells = new HashSet<>();
        for (GridCell cell : block) {
            if (puzzle.getCell(cell).hasCandidate(digit)) {
                cells.add(cell);
            }
        }
        return cells;
    }

    @Override protected void populateSteps()
    {
        // The first group only outlines the base unit and names it.
        beginGroup();
        addHighlighting(animatedRegions(block));
        addFormattedText(ResourceIds.intersection_base_region, getRegionCountName(block));
        flushGroup();

        beginGroup();
        // The removal of the digit is registered in the same group that marks its candidate cells.
        addRemoveCandidate(digit);
        addHighlightings(
                animatedRegions(block),
                createMarked(candidateCells));
        addFormattedText(
                ResourceIds.intersection_digit_cells,
                regionNumber(digit));
        flushGroup();

        beginGroup();
        // The intersecting unit is drawn statically, with the candidate cells marked and the
        // removal cells unmarked. This lets both sets be seen inside one outline.
        addHighlightings(
                regions(line),
                CellLinks.createMarked(candidateCells),
                createUnmarked(values));
        addFormattedText(
                ResourceIds.intersection_cells_in_line,
                regionNumber(digit),
                combineCellCoordinateNames(candidateCells, true),
                getRegionCountName(line));
        flushGroup();
    }
    /**
     * The explanation is cast back to IntersectionHint to read its technique type, both here and
     * for the summary below.
     */
    @Override protected void populateAlternativeSteps()
    {
        // Pointing hints open by naming the digit. The other intersection type gets its own
        // two-part introduction.
        if (((IntersectionTechnique.IntersectionHint)explanation).getType() == Technique.INTERSECTION_POINTING) {
            beginGroup();
            addText(ResourceIds.hint_intro);
            addText(ResourceIds.hint_intro_details);
            addFormattedText(ResourceIds.hint_look_for_digit, regionNumber(digit));
            flushGroup();
        } else {
            beginGroup();
            addText(ResourceIds.intersection_alt_intro);
            addText(ResourceIds.intersection_alt_intro_details);
            flushGroup();

            beginGroup();
            addText(ResourceIds.intersection_alt_intro_more);
            flushGroup();
        }

        // This group repeats the candidate highlight of populateSteps but adds a text naming the
        // digit within the base unit.
        beginGroup();
        addRemoveCandidate(digit);
        addHighlightings(
                animatedRegions(block),
                createMarked(candidateCells));
        addFormattedText(ResourceIds.intersection_digit_in_region,
                regionNumber(digit),
                getRegionCountName(block));
        addFormattedText(
                ResourceIds.intersection_digit_cells,
                regionNumber(digit));
        flushGroup();

        beginGroup();
        // Animates the intersecting unit to show that the candidate cells of the block also lie in
        // it.
        addHighlightings(animatedRegions(line), CellLinks.createMarked(candidateCells));
        addFormattedText(ResourceIds.intersection_other_region,
                getRegionCountName(line));
        flushGroup();

        beginGroup();
        addHighlightings(
                regions(line),
                createMarked(candidateCells),
                createUnmarked(values));
        addFormattedText(ResourceIds.intersection_cells_in_line,
                regionNumber(digit),
                combineCellCoordinateNames(candidateCells, true),
                getRegionCountName(line));
        // Unlike populateSteps, this sequence also names the cells that lose the digit.
        addFormattedText(ResourceIds.intersection_removed_cells, combineCellNames(values, true));
        flushGroup();

        beginGroup();
        // The summary must be chosen by the same type test as the introduction so that the two
        // texts match.
        if (((IntersectionTechnique.IntersectionHint)explanation).getType() == Technique.INTERSECTION_POINTING) {
            addFormattedText(ResourceIds.intersection_pointing_summary,
                    getRegionCountName(block),
                    getRegionName(line));
        } else {
            addFormattedText(ResourceIds.intersection_alt_summary,
                    getRegionCountName(block));
            addFormattedText(ResourceIds.intersection_alt_summary_details,
                    getRegionCountName(line));
        }
        flushGroup();

        // The closing group is the same for both technique types.
        beginGroup();
        addMarker();
        addFinalStep();
        addText(ResourceIds.intersection_final);
        flushGroup();
    }
}
