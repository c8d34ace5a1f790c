/*
 * Turns a hidden pair, triple or quad hint into grouped explanation steps, where each group runs
 * from beginGroup to flushGroup and collects highlights and texts. The constructor rejects other
 * techniques and then reads the region, the hidden digits and the subset cells from the hint. It
 * also builds two candidate maps over the hint's removal cells. populateSteps gives a short
 * three-group walk-through and populateAlternativeSteps a longer one with an intro, a details
 * group and a closing marker. Both sequences reuse addSubsetSummary, so they show the same cleanup
 * step.
 */
package mimevel.hint;

import static mimevel.hint.CandidateEdit.removeCandidates;
import static mimevel.hint.CandidateEdit.setDigits;
import static mimevel.hint.RegionHighlight.animatedRegions;
import static mimevel.hint.RegionHighlight.regions;

import android.content.Context;

import java.util.Map;
import java.util.Set;

import app.mimevel.util.GridCell;
import app.explanation.SubsetStrategy;
import app.explanation.Technique;
import app.game.ResourceIds;
import app.model.DigitSet;
import app.model.PuzzleState;
import app.model.Region;

/**
 * Explains a hidden pair, triple or quad. Note the naming: cells holds the hidden digits and
 * values holds the cells of the subset.
 */
public class HiddenSubsetExplainer extends ExplainerBuilder
{
    private final Region region;
    /**
     * Built from the removal cells and the hidden digits, and shown with setDigits as the digits
     * that stay.
     */
    private final Map<GridCell, DigitSet> candidatesByCell;
    /**
     * Built from the same removal cells but with the hint's getValues digits, and shown with
     * removeCandidates as the digits to strike.
     */
    private final Map<GridCell, DigitSet> candidatesByValue;
    private final DigitSet cells;
    private final Set<GridCell> values;

    public HiddenSubsetExplainer(Context context, PuzzleState puzzle, SubsetStrategy.SubsetHint hint)
    {
        super(context, puzzle, hint);

        Technique type = hint.getType();
        if (type != Technique.HIDDEN_PAIR
                && type != Technique.HIDDEN_TRIPLE
                && type != Technique.HIDDEN_QUAD) {
            // Construction stops here for any other technique, so no explainer exists for it.
            throw new IllegalArgumentException();
        }

        region = hint.getUnit();
        cells = hint.getHiddenValues();
        values = hint.getCells();
        // The hidden digits are marked as kept. The digits from getValues are marked for removal
        // in the same removal cells.
        candidatesByCell = findCellsWithCandidates(hint.getRemovalCells(), hint.getHiddenValues());
        candidatesByValue = findCellsWithCandidates(hint.getRemovalCells(), hint.getValues());
    }

    /**
     * Outlines the region, shows kept and removed digits together, and names the subset cells, in
     * a single group shared by both step sequences.
     */
    private void addSubsetSummary()
    {
        beginGroup();
        addHighlightings(
                regions(region),
                setDigits(candidatesByCell),
                removeCandidates(candidatesByValue));
        // Picks the singular text when only one cell is cleaned up.
        if (values.size() == 1) {
            addFormattedText(ResourceIds.hidden_subset_cleanup_cell,
                    combineCellNames(values, true));
        } else {
            addFormattedText(ResourceIds.hidden_subset_cleanup_cells,
                    combineCellNames(values, true));
        }
        flushGroup();
    }

    @Override protected void populateSteps()
    {
        // This counts hidden digits. In a hidden subset it equals the number of cells.
        int cellCount = cells.size();

        beginGroup();
        addHighlighting(regions(region));
        // The index cells.size() - 2 is 0, 1 or 2 for two, three or four hidden digits, matching
        // the order of the pair, triple and quad texts.
        addFormattedText(
                select(cells.size() - 2, ResourceIds.hidden_pair_region, ResourceIds.hidden_triple_region, ResourceIds.hidden_quad_region),
                getRegionCountName(region));
        flushGroup();

        beginGroup();
        addHighlightings(
                regions(region),
                setDigits(candidatesByCell));
        // The text gets the joined hidden digits, their count and the region's name, while the
        // highlight marks those digits in the removal cells.
        addFormattedText(
                ResourceIds.hidden_subset_values_in_cells,
                combineAllValues(cells),
                cellCount,
                getRegionName(region));
        addFormattedText(
                ResourceIds.hidden_subset_cell_count,
                cellCount,
                getRegionCountName(region));
        flushGroup();

        // The summary group follows the two groups above and adds the removals to the kept digits.
        addSubsetSummary();
    }

    @Override protected void populateAlternativeSteps()
    {
        int cellCount = cells.size();

        beginGroup();
        // The alternative opens with an animated outline instead of the static one used in
        // populateSteps.
        addHighlighting(animatedRegions(region));
        addText(ResourceIds.hint_intro);
        addText(ResourceIds.hint_intro_details);
        addFormattedText(ResourceIds.hidden_subset_alt_region, getRegionCountName(region));
        flushGroup();

        beginGroup();
        addHighlightings(
                regions(region),
                setDigits(candidatesByCell));
        addFormattedText(ResourceIds.hidden_subset_values_in_cells, combineAllValues(cells), cellCount, getRegionName(region));
        flushGroup();

        beginGroup();
        addFormattedText(ResourceIds.hidden_subset_cell_count, cellCount, getRegionCountName(region));
        addText(ResourceIds.hidden_subset_cell_count_details);
        flushGroup();

        addSubsetSummary();

        beginGroup();
        // The marker and the final step come before the size-specific closing text in the last
        // group.
        addMarker();
        addFinalStep();
        // The constructor admits only pair, triple and quad, so other counts are unexpected.
        switch (cellCount) {
            case 2: addText(ResourceIds.hidden_pair_summary); break;
            case 3: addText(ResourceIds.hidden_triple_summary); break;
            case 4: addText(ResourceIds.hidden_quad_summary); break;
            default: throw new IllegalStateException();
        }
        flushGroup();
    }
}
