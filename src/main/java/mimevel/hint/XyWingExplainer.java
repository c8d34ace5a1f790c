/*
 * Builds the step-by-step explanation for a hint given as a three-cell chain whose middle cell is
 * the pivot. The constructor takes the pivot's two candidates and orders the outer cells so that
 * first holds candidateA and the other outer cell, second, is paired with candidateB. linkFirst
 * and linkSecond each show one case: the pivot takes one candidate, the matching outer cell loses
 * it and is left with the hint's digit. Since either case puts the digit in an end cell, the
 * target cells lose it.
 */
package mimevel.hint;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.explanation.XyChainStrategy;
import app.game.ResourceIds;
import app.model.MutableDigitSet;
import app.model.PuzzleState;
import app.mimevel.util.GridCell;

public class XyWingExplainer extends ExplainerBuilder {
    private final int digit;
    private final GridCell pivot;
    private final Set<GridCell> units;
    private final int candidateA;
    private final int candidateB;
    private final GridCell first;
    private final GridCell second;

    public XyWingExplainer(Context context, PuzzleState puzzle, XyChainStrategy.XyChainHint hint) {
        super(context, puzzle, hint);

        this.digit = hint.getDigit();
        List<GridCell> chain = hint.getChain();
        // Index 1 is the pivot, so the chain must have at least three cells; indexes 0 and 2 are
        // the outer cells.
        this.pivot = chain.get(1);
        this.units = hint.getCells();
        // digitAt(0) and digitAt(1) assume the pivot holds two candidates.
        var candidates = puzzle.getCell(pivot).getCandidates();
        this.candidateA = candidates.digitAt(0);
        this.candidateB = candidates.digitAt(1);
        var cellA = chain.get(0);
        var cellB = chain.get(2);
        // When cellA has candidateA it becomes first; otherwise the cells swap. Example: pivot
        // {2,4}, cellA {2,9} and cellB {4,9} give first cellA and second cellB. With digit 9,
        // linkFirst shows the pivot as 2 and cellA left with 9.
        boolean flipFirstAndSecond = puzzle.getCell(cellA).hasCandidate(candidateA);
        this.first = flipFirstAndSecond ? cellA : cellB;
        this.second = flipFirstAndSecond ? cellB : cellA;
    }

    /**
     * Draws the case where the pivot is candidateA: the shared line region, the pivot set to
     * candidateA, first losing candidateA and set to digit, and the pair link.
     */
    private void linkFirst() {
        addHighlightings(
                RegionHighlight.regions(findLineRegionWithTwoCells(pivot, first, candidateA)),
                CandidateEdit.setDigit(pivot, MutableDigitSet.single(candidateA)),
                CandidateEdit.setDigit(first, MutableDigitSet.single(digit)),
                CandidateEdit.removeCandidate(first, MutableDigitSet.single(candidateA)),
                HighlightPairAction.of(pivot, first, candidateA));
    }

    /**
     * Same case for candidateB, applied to second.
     */
    private void linkSecond() {
        addHighlightings(
                RegionHighlight.regions(findLineRegionWithTwoCells(pivot, second, candidateB)),
                CandidateEdit.setDigit(pivot, MutableDigitSet.single(candidateB)),
                CandidateEdit.setDigit(second, MutableDigitSet.single(digit)),
                CandidateEdit.removeCandidate(second, MutableDigitSet.single(candidateB)),
                HighlightPairAction.of(pivot, second, candidateB));
    }

    /**
     * Two groups lead in with the pivot's area and the pivot itself, two groups test each case,
     * and the last removes digit from the target cells.
     */
    @Override
    protected void populateSteps() {
        // Show the region of the pivot cell
        var beginRegion = findAreaWithCell(pivot);
        beginGroup();
        addHighlighting(RegionHighlight.regions(beginRegion));
        addFormattedText(ResourceIds.tripleRegionIntro, getRegionCountName(beginRegion));
        flushGroup();

        // Highlight the bivalue cell
        beginGroup();
        addHighlighting(CyclingHighlight.cellCycle(pivot));
        addFormattedText(ResourceIds.triplePivotCell, getCellName(pivot));
        addFormattedText(ResourceIds.bivalueCandidates, regionNumber(candidateA), regionNumber(candidateB));
        addText(ResourceIds.bivalueEitherCandidate);
        flushGroup();

        // Test the first case
        beginGroup();
        linkFirst();
        addFormattedText(ResourceIds.tripleFirstCase, regionNumber(candidateA), getCellName(first));
        addFormattedText(ResourceIds.tripleFirstResult, regionNumber(candidateA), getCellName(first), regionNumber(digit));
        flushGroup();

        // Test the second case
        beginGroup();
        linkSecond();
        addFormattedText(ResourceIds.tripleSecondCase, getCellName(pivot), regionNumber(candidateB));
        addFormattedText(ResourceIds.tripleSecondCell, getCellName(second));
        addFormattedText(ResourceIds.tripleSecondResult, regionNumber(candidateB), getCellName(second), regionNumber(digit));
        flushGroup();

        beginGroup();
        addRemoveCandidate(digit);
        addHighlighting(CellChainHighlight.ofEnds(Arrays.asList(first, second), units));
        addFormattedText(ResourceIds.tripleConclusion, regionNumber(digit));
        flushGroup();
    }

    /**
     * Longer path: an intro, both cases, then the two ends cycled, the target cells named, and a
     * closing summary with a marker and final step.
     */
    @Override
    protected void populateAlternativeSteps() {
        beginGroup();
        addText(ResourceIds.explainIntro);
        addText(ResourceIds.explainApproach);
        flushGroup();

        beginGroup();
        addHighlighting(CyclingHighlight.cellCycle(pivot));
        addFormattedText(ResourceIds.bivalueCellIntro, getCellName(pivot));
        addFormattedText(ResourceIds.bivalueCandidates, regionNumber(candidateA), regionNumber(candidateB));
        addText(ResourceIds.bivalueEitherCandidate);
        flushGroup();

        beginGroup();
        linkFirst();
        addText(ResourceIds.tripleTryCandidates);
        addFormattedText(ResourceIds.tripleFirstCase, regionNumber(candidateA), getCellName(first));
        addFormattedText(ResourceIds.tripleFirstResult, regionNumber(candidateA), getCellName(first), regionNumber(digit));
        flushGroup();

        beginGroup();
        linkSecond();
        addFormattedText(ResourceIds.tripleSecondCase, getCellName(pivot), regionNumber(candidateB));
        addFormattedText(ResourceIds.tripleSecondCell, getCellName(second));
        addFormattedText(ResourceIds.tripleSecondResult, regionNumber(candidateB), getCellName(second), regionNumber(digit));
        flushGroup();

        beginGroup();
        addRemoveCandidate(digit);
        addHighlighting(CyclingHighlight.cyclingCells(Arrays.asList(Collections.singleton(first), Collections.singleton(second))));
        addFormattedText(ResourceIds.tripleEnds, regionNumber(digit), getCellName(first), getCellName(second));
        addFormattedText(ResourceIds.tripleConclusion, regionNumber(digit));
        flushGroup();

        beginGroup();
        addHighlighting(CellChainHighlight.ofEnds(Arrays.asList(first, second), units));
        // Singular wording when exactly one cell loses the digit.
        if (units.size() == 1)
            addFormattedText(ResourceIds.removeDigitFromCell, regionNumber(digit), getSingleCellName(units));
        else
            addFormattedText(ResourceIds.removeDigitFromCells, regionNumber(digit), combineCellNames(units, true));
        flushGroup();

        beginGroup();
        addMarker();
        addFinalStep();
        addText(ResourceIds.tripleSummary);
        addText(ResourceIds.tripleSummaryDetail);
        flushGroup();
    }
}
