/*
 * Builds the explanation for a W-Wing hint. The hint supplies a digit and a chain of exactly four
 * cells; the second digit is derived from the first chain cell. populateSteps shows all chain
 * links in a single group. populateAlternativeSteps walks through the links one at a time using a
 * single growing list of highlights: for each link it inserts that link's region highlight at
 * index 0 and removes it before the next link. Both flows end with the same outer-pair summary.
 */
package mimevel.hint;

import android.content.Context;

import app.mimevel.util.GridCell;
import app.explanation.WWingStrategy;
import app.game.ResourceIds;
import app.model.MutableDigitSet;
import app.model.PuzzleState;
import app.model.Region;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class WWingExplainer extends ExplainerBuilder {
    /**
     * The four chain cells in order: startCell1, endCell1, startCell2, endCell2.
     */
    private final GridCell startCell1;
    private final GridCell endCell1;
    private final GridCell startCell2;
    private final GridCell endCell2;
    /**
     * digit1 is the hint digit, the one to be removed. digit2 is the other digit, carried along
     * the inner links.
     */
    private final int digit1;
    private final int digit2;
    private final Set<GridCell> affectedCells;

    public WWingExplainer(Context context, PuzzleState puzzle, WWingStrategy.WWingHint hint) {
        super(context, puzzle, hint);
        List<GridCell> chain = hint.getChain();
        // Exactly four chain cells are required, because the fields below read positions 0 to 3.
        if (chain.size() != 4) {
            throw new IllegalArgumentException();
        }

        digit1 = hint.getDigit();
        startCell1 = chain.get(0);
        endCell1 = chain.get(1);
        startCell2 = chain.get(2);
        endCell2 = chain.get(3);
        // digit2 comes from getOtherCandidate on startCell1 and digit1. All link highlights below
        // use it.
        digit2 = getOtherCandidate(startCell1, digit1);
        affectedCells = hint.getCells();
    }

    /**
     * Shared closing step for both flows. It shows the two outer cells as ends, together with the
     * cells that lose digit1.
     */
    private void addOuterPairHints() {
        beginGroup();
        addRemoveCandidate(digit1);
        addHighlighting(CellChainHighlight.ofEnds(Arrays.asList(startCell1, endCell2), affectedCells));
        addFormattedText(ResourceIds.outerPairSummary, regionNumber(digit1), getCellName(startCell1), getCellName(endCell2));
        flushGroup();
    }

    @Override
    protected void populateSteps() {
        beginGroup();
        addRemoveCandidate(digit1);
        addFormattedText(ResourceIds.fourIntro, regionNumber(digit1));
        flushGroup();

        beginGroup();
        addHighlighting(CyclingHighlight.cyclingCells(Arrays.asList(Collections.singleton(startCell1), Collections.singleton(endCell2))));
        addFormattedText(ResourceIds.alignedPairs, getCellName(startCell1), getCellName(endCell2));
        flushGroup();

        beginGroup();
        // The edits follow the chain in order: startCell1 is set to digit2, digit2 is removed
        // along each link, and endCell2 finally becomes digit1. Passing them all to one addGroup
        // shows the whole chain in a single step.
        List<CellHighlight> elims = new ArrayList<>();
        elims.add(CandidateEdit.removeCandidate(startCell1, MutableDigitSet.single(digit1)));
        elims.add(CandidateEdit.setDigit(startCell1, MutableDigitSet.single(digit2)));
        elims.add(CandidateEdit.removeCandidate(endCell1, MutableDigitSet.single(digit2)));
        elims.add(HighlightPairAction.of(startCell1, endCell1, digit2));
        elims.add(CandidateEdit.setDigit(startCell2, MutableDigitSet.single(digit2)));
        elims.add(HighlightPairAction.of(endCell1, startCell2, digit2));
        elims.add(CandidateEdit.removeCandidate(endCell2, MutableDigitSet.single(digit2)));
        elims.add(HighlightPairAction.of(startCell2, endCell2, digit2));
        elims.add(CandidateEdit.setDigit(endCell2, MutableDigitSet.single(digit1)));
        addGroup(elims);
        addFormattedText(ResourceIds.pairElimination, regionNumber(digit1), getCellName(startCell1), getCellName(endCell2));
        addFormattedText(ResourceIds.pairCommonCells, getCellName(startCell1), getCellName(endCell2));
        addText(ResourceIds.pairNoCandidates);
        flushGroup();

        addOuterPairHints();
    }

    @Override
    protected void populateAlternativeSteps() {
        beginGroup();
        addRemoveCandidate(digit1);
        addHighlighting(CellChainHighlight.ofAll(Arrays.asList(startCell1, endCell2)).disableLinking());
        addFormattedText(ResourceIds.cellsLinked, regionNumber(digit1));
        addFormattedText(ResourceIds.pairTwoDigits, regionNumber(digit1), getCellName(startCell1), getCellName(endCell2));
        flushGroup();
        beginGroup();
        addSeparator();
        addHighlighting(CyclingHighlight.cyclingCells(Arrays.asList(Collections.singleton(startCell1), Collections.singleton(endCell2))));
        // min and max name the two digits in ascending order. For example, digits 7 and 3 are
        // shown as 3 then 7.
        addFormattedText(ResourceIds.ordered, regionNumber(Math.min(digit1, digit2)), regionNumber(Math.max(digit1, digit2)));
        addText(ResourceIds.compareOrdering);
        flushGroup();

        // Later groups keep appending to this same list. Each step therefore shows the earlier
        // edits plus its own.
        List<CellHighlight> elims = new ArrayList<>();
        elims.add(CandidateEdit.removeCandidate(startCell1, MutableDigitSet.single(digit1)));
        elims.add(CandidateEdit.setDigit(startCell1, MutableDigitSet.single(digit2)));
        beginGroup();
        addGroup(elims);
        addFormattedText(ResourceIds.otherCellAt, getCellName(startCell1), regionNumber(digit1));
        addFormattedText(ResourceIds.cellRelatedPairs, regionNumber(digit1), regionNumber(digit2));
        addFormattedText(ResourceIds.linkedCellAt, regionNumber(digit2), getCellName(endCell2));
        flushGroup();

        elims.add(CandidateEdit.removeCandidate(endCell1, MutableDigitSet.single(digit2)));
        elims.add(HighlightPairAction.of(startCell1, endCell1, digit2));
        // The link's region highlight goes to index 0 so that the following elims.remove(0)
        // removes exactly this entry.
        elims.add(0, RegionHighlight.regions(findLineRegionWithTwoCells(startCell1, endCell1, digit2)));
        beginGroup();
        addGroup(elims);
        addFormattedText(ResourceIds.tripleElimination, regionNumber(digit2), getCellName(startCell1), getCellName(endCell1));
        addText(ResourceIds.endpointsLinked);
        addFormattedText(ResourceIds.linkedValue, regionNumber(digit2));
        flushGroup();

        // Removes the previous link's region highlight, so only the current link's region is
        // shown.
        elims.remove(0);
        elims.add(CandidateEdit.setDigit(startCell2, MutableDigitSet.single(digit2)));
        elims.add(HighlightPairAction.of(endCell1, startCell2, digit2));
        // The region is kept in a variable because it is highlighted and also named in two texts.
        Region region = findRegionWithTwoCells(endCell1, startCell2, digit2);
        elims.add(0, RegionHighlight.regions(region));
        beginGroup();
        addGroup(elims);
        addFormattedText(ResourceIds.pairElimination, regionNumber(digit2), getCellName(endCell1), getCellName(startCell2));
        addFormattedText(ResourceIds.digitsShared, getCellName(endCell1), getCellName(startCell2), getRegionName(region));
        flushGroup();
        beginGroup();
        addFormattedText(ResourceIds.regionDescribed, regionNumber(digit2), getRegionName(region));
        addText(ResourceIds.regionHasTwo);
        flushGroup();

        elims.remove(0);
        elims.add(CandidateEdit.removeCandidate(endCell2, MutableDigitSet.single(digit2)));
        elims.add(HighlightPairAction.of(startCell2, endCell2, digit2));
        elims.add(0, RegionHighlight.regions(findLineRegionWithTwoCells(startCell2, endCell2, digit2)));
        beginGroup();
        addGroup(elims);
        addFormattedText(ResourceIds.tripleElimination, regionNumber(digit2), getCellName(startCell2), getCellName(endCell2));
        addText(ResourceIds.sharedPos);
        addText(ResourceIds.sharedPosInfo);
        flushGroup();

        elims.remove(0);
        // The last edit concludes the chain: endCell2 holds digit1.
        elims.add(CandidateEdit.setDigit(endCell2, MutableDigitSet.single(digit1)));
        beginGroup();
        addGroup(elims);
        addFormattedText(ResourceIds.singleLink, getCellName(endCell2));
        addFormattedText(ResourceIds.cellRelatedPairs, regionNumber(digit2), regionNumber(digit1));
        flushGroup();

        beginGroup();
        addFormattedText(ResourceIds.multiPair, regionNumber(digit1), getCellName(startCell1), getCellName(endCell2));
        addFormattedText(ResourceIds.pairCommonCells, getCellName(startCell1), getCellName(endCell2));
        addText(ResourceIds.pairNoCandidates);
        flushGroup();

        addOuterPairHints();

        beginGroup();
        addMarker();
        addFinalStep();
        // A single affected cell uses singular wording. Otherwise the cell names are combined.
        if (affectedCells.size() == 1) {
            addFormattedText(ResourceIds.singleCellsText, regionNumber(digit1), getSingleCellName(affectedCells));
        } else {
            addFormattedText(ResourceIds.multiCellsText, regionNumber(digit1), combineCellNames(affectedCells, true));
        }
        flushGroup();
    }
}
