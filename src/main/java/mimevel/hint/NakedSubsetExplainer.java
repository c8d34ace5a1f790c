/*
 * Builds the step-by-step explanation for a naked pair, triple or quad hint. The constructor
 * rejects any other technique and precomputes two cell-to-candidate maps: one for the subset cells
 * and one for the cells that lose candidates. populateSteps emits three groups, and
 * populateAlternativeSteps emits a longer walk-through. Each group is opened by beginGroup, filled
 * with highlightings and text, and closed by flushGroup.
 */
package mimevel.hint;

import android.content.Context;

import app.explanation.SubsetStrategy;
import app.explanation.Technique;
import app.game.ResourceIds;
import app.model.DigitSet;
import app.model.PuzzleState;
import app.model.Region;

import java.util.Map;

public class NakedSubsetExplainer extends ExplainerBuilder {

    private final Region unit;
    /**
     * Despite its name, this holds the subset's digits. Its size (2, 3 or 4) selects the text
     * variants below.
     */
    private final DigitSet cageCells;
    private final Map linkedCellData;
    private final Map affectedCellData;

    public NakedSubsetExplainer(Context context, PuzzleState puzzle, SubsetStrategy.SubsetHint hint) {
        super(context, puzzle, hint);
        Technique type = hint.getType();
        // Only PAIR, TRIPLE and QUAD are accepted. Any other technique throws before any field is
        // set.
        if (type != Technique.PAIR && type != Technique.TRIPLE && type != Technique.QUAD)
            throw new IllegalArgumentException();

        unit = hint.getUnit();
        cageCells = hint.getValues();
        // Both maps are built with findCellsWithCandidates using the subset digits. The first
        // covers the subset's own cells. The second covers the removal cells and is later drawn as
        // candidates being removed.
        linkedCellData = findCellsWithCandidates(hint.getCells2(), hint.getValues());
        affectedCellData = findCellsWithCandidates(hint.getRemovalCells(), hint.getValues());
    }

    @Override
    protected void populateSteps() {
        int cageSize = cageCells.size();
        beginGroup();
        addHighlighting(RegionHighlight.animatedRegions(unit));
        // The index passed is the digit count minus two, so a pair passes 0, a triple 1 and a quad
        // 2.
        int selectedStep = select(cageCells.size() - 2,
                ResourceIds.subsetSelectFirst,
                ResourceIds.subsetSelectSecond,
                ResourceIds.subsetSelectThird);
        addFormattedText(selectedStep, getRegionCountName(unit));
        flushGroup();

        beginGroup();
        // Each group lists every highlight it shows, repeating the region highlight of the
        // previous group. The third group adds the removals on top of these.
        addHighlightings(RegionHighlight.animatedRegions(unit), CandidateEdit.setDigits(linkedCellData));
        addFormattedText(ResourceIds.subsetCellCount, cageSize);
        flushGroup();

        beginGroup();
        addHighlightings(RegionHighlight.animatedRegions(unit), CandidateEdit.setDigits(linkedCellData),
                CandidateEdit.removeCandidates(affectedCellData));
        // The removal text names all subset digits together with the region.
        addFormattedText(ResourceIds.subsetRemoval, combineAllValues(cageCells), getRegionName(unit));

        flushGroup();
    }

    @Override
    protected void populateAlternativeSteps() {
        int cageSize = cageCells.size();
        beginGroup();
        addHighlighting(RegionHighlight.regions(unit));
        addText(ResourceIds.hintTitleMain);
        addText(ResourceIds.hintTitleSub);
        addFormattedText(ResourceIds.subsetSearch, getRegionCountName(unit));
        flushGroup();

        beginGroup();
        addHighlightings(RegionHighlight.animatedRegions(unit), CandidateEdit.setDigits(linkedCellData));
        // A pair has its own wording. Larger subsets pass their size into the text.
        if (cageSize == 2) {
            addFormattedText(ResourceIds.subsetPairOnly, getRegionName(unit));
        } else {
            addFormattedText(ResourceIds.subsetLargerGroup, getRegionName(unit), cageSize);
        }
        addFormattedText(ResourceIds.subsetCellsExclude, combineAllValues(cageCells));
        flushGroup();

        // This extra explanatory group appears only for triples and quads.
        if (cageSize > 2) {
            beginGroup();
            addFormattedText(ResourceIds.subsetExtraNoteA, cageSize);
            addFormattedText(ResourceIds.subsetExtraNoteB, cageSize);
            flushGroup();
        }

        beginGroup();
        addFormattedText(ResourceIds.subsetCellCount, cageSize);
        addFormattedText(ResourceIds.subsetOthers, cageSize);
        addFormattedText(ResourceIds.subsetRemainder, getRegionName(unit));
        flushGroup();

        beginGroup();
        addHighlightings(RegionHighlight.animatedRegions(unit), CandidateEdit.setDigits(linkedCellData),
                CandidateEdit.removeCandidates(affectedCellData));
        addFormattedText(ResourceIds.subsetRemoval, combineAllValues(cageCells), getRegionName(unit));
        flushGroup();

        beginGroup();
        // The closing group places a marker and the final step, then one size-specific sentence.
        addMarker();
        addFinalStep();
        switch (cageSize) {
            case 2:
                addText(ResourceIds.subsetPairHint);
                break;
            case 3:
                addText(ResourceIds.subsetTripleHint);
                break;
            case 4:
                addText(ResourceIds.subsetQuadHint);
                break;
            default:
                // A digit count outside 2 to 4 ends up here and throws.
                throw new IllegalStateException();
        }
        addText(ResourceIds.subsetConclusion);
        flushGroup();
    }
}
