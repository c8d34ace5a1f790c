/*
 * Builds two step-by-step explanations of a wing hint from its pivot, two wing cells, two link
 * candidates, the digit to remove and the cells it is removed from. The constructor copies these
 * from the hint into final fields, and each populate method then emits groups in a fixed order,
 * each opened by beginGroup and closed by flushGroup. Both paths show the pivot, its link to each
 * wing through linkFirstPair and linkSecondPair, the three cells together, and finally every
 * cell-to-target link from collectLinks. populateAlternativeSteps opens with the removal and
 * closes with a marker and final step.
 */
package mimevel.hint;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import app.explanation.XyzWingStrategy;
import app.game.ResourceIds;
import app.model.MutableDigitSet;
import app.model.PuzzleState;
import app.model.Region;
import app.mimevel.util.GridCell;

/**
 * Explains a wing on three cells: first is the pivot, linked to second through candidateA and to
 * third through candidateB. Each link forces digit into the wing cell it reaches.
 */
public class XyzWingExplainer extends ExplainerBuilder {
    private final int candidateA;
    private final int candidateB;
    private final int digit;
    private final GridCell first;
    private final GridCell second;
    private final GridCell third;
    private final Set<GridCell> units;

    public XyzWingExplainer(Context context, PuzzleState puzzle, XyzWingStrategy.XyzWingHint hint) {
        super(context, puzzle, hint);
        // The values from getFirstHouse and getSecondHouse are used as digits: each is the value
        // set into the pivot in one of the two links.
        this.candidateA = hint.getFirstHouse();
        this.candidateB = hint.getSecondHouse();
        // digit is forced into both wing cells by the links and is the candidate removed from
        // units in the closing steps.
        this.digit = hint.getCandidate();
        this.first = hint.getPivot();
        this.second = hint.getWing1();
        this.third = hint.getWing2();
        this.units = hint.getCells();
    }

    /**
     * Opens and flushes its own group, so it must not be called between another beginGroup and
     * flushGroup.
     */
    private void linkFirstPair() {
        beginGroup();
        // The edits run in cause order: the pivot takes candidateA, then second loses candidateA
        // and takes digit, and the pair highlight joins the two cells on candidateA.
        addHighlightings(
                RegionHighlight.regions(findLineRegionWithTwoCells(first, second, candidateA)),
                CandidateEdit.setDigit(first, MutableDigitSet.single(candidateA)),
                CandidateEdit.setDigit(second, MutableDigitSet.single(digit)),
                CandidateEdit.removeCandidate(second, MutableDigitSet.single(candidateA)),
                HighlightPairAction.of(first, second, candidateA)
        );
        addFormattedText(ResourceIds.wingLink, getCellName(first), regionNumber(candidateA), regionNumber(digit), getCellName(second));
        flushGroup();
    }

    /**
     * Opens and flushes its own group, like linkFirstPair.
     */
    private void linkSecondPair() {
        beginGroup();
        addHighlightings(
                RegionHighlight.regions(findLineRegionWithTwoCells(first, third, candidateB)),
                CandidateEdit.setDigit(first, MutableDigitSet.single(candidateB)),
                CandidateEdit.setDigit(third, MutableDigitSet.single(digit)),
                CandidateEdit.removeCandidate(third, MutableDigitSet.single(candidateB)),
                HighlightPairAction.of(first, third, candidateB)
        );
        addFormattedText(ResourceIds.wingLink, getCellName(first), regionNumber(candidateB), regionNumber(digit), getCellName(third));
        flushGroup();
    }

    // Links every wing cell to every cell the digit is removed from
    private List<CellHighlight> collectLinks() {
        // The pivot is included, so this yields 3 × units.size() links; two units give 6.
        var result = new ArrayList<CellHighlight>();
        // Links come out grouped by source cell; with units {u1, u2} the order is first-u1,
        // first-u2, second-u1, second-u2, third-u1, third-u2.
        for (var nakedSingle : Arrays.asList(first, second, third)) {
            for (var cell : units) {
                // These links run forward: the first cell is drawn with a dot and the second with
                // a mark.
                result.add(new CellLinks(nakedSingle, cell));
            }
        }
        return result;
    }

    @Override
    protected void populateSteps() {
        // The opening region is the one findAreaWithCell returns for the pivot; getRegionCountName
        // supplies its name for the intro text.
        Region region = findAreaWithCell(first);
        beginGroup();
        addHighlighting(RegionHighlight.regions(region));
        addFormattedText(ResourceIds.wingRegionIntro, getRegionCountName(region));
        flushGroup();

        beginGroup();
        // Here the removal and a marker come in the second group, while populateAlternativeSteps
        // adds the removal in its first group and the marker only in its last.
        addRemoveCandidate(digit);
        addMarker();
        addFormattedText(ResourceIds.wingDigitIntro, regionNumber(digit));
        flushGroup();

        beginGroup();
        addHighlighting(CyclingHighlight.cellCycle(first));
        addFormattedText(ResourceIds.wingPivotCell, getCellName(first));
        flushGroup();

        // Each helper emits its own group, so the two pivot cases appear as two separate steps,
        // candidateA first and then candidateB.
        linkFirstPair();
        linkSecondPair();

        beginGroup();
        addHighlighting(new HighlightCells(new GridCell[]{first, second, third}));
        addFormattedText(ResourceIds.wingCells, regionNumber(digit), getCellName(first), getCellName(second), getCellName(third));
        flushGroup();

        beginGroup();
        // All links from collectLinks go in one group, so they are shown together in a single
        // step.
        addGroup(collectLinks());
        addFormattedText(ResourceIds.wingConclusion, regionNumber(digit));
        // populateSteps uses the "removed" texts; populateAlternativeSteps uses the "remove"
        // texts.
        if (units.size() == 1)
            addFormattedText(ResourceIds.digitRemovedFromCell, regionNumber(digit), getSingleCellName(units));
        else
            addFormattedText(ResourceIds.digitRemovedFromCells, regionNumber(digit), combineCellNames(units, true));
        flushGroup();
    }

    @Override
    protected void populateAlternativeSteps() {
        // The removal is announced before any cell is highlighted, so the reader knows the goal
        // first.
        beginGroup();
        addRemoveCandidate(digit);
        addText(ResourceIds.explainIntro);
        addFormattedText(ResourceIds.explainRemoveDigit, regionNumber(digit));
        flushGroup();

        beginGroup();
        addHighlighting(new HighlightCells(new GridCell[]{first, second, third}));
        addFormattedText(ResourceIds.wingAllCells, regionNumber(digit), getCellName(first), getCellName(second), getCellName(third));
        flushGroup();

        beginGroup();
        addHighlighting(CyclingHighlight.cellCycle(first));
        // The pivot step names digit together with both link candidates.
        addFormattedText(ResourceIds.wingPivotChoice, getCellName(first));
        addFormattedText(ResourceIds.wingPivotCandidates, regionNumber(digit), regionNumber(candidateA), regionNumber(candidateB));
        addFormattedText(ResourceIds.wingEliminate, regionNumber(digit));
        flushGroup();

        // These helpers open their own groups; the flushGroup just above has closed the previous
        // one, which they need.
        linkFirstPair();
        linkSecondPair();

        beginGroup();
        addHighlighting(new HighlightCells(new GridCell[]{first, second, third}));
        addFormattedText(ResourceIds.wingCellsResult, regionNumber(digit), getCellName(first), getCellName(second), getCellName(third));
        flushGroup();

        beginGroup();
        addGroup(collectLinks());
        addFormattedText(ResourceIds.wingConclusion, regionNumber(digit));
        // Exactly one target takes getSingleCellName; any other size, including zero, goes through
        // combineCellNames with true.
        if (units.size() == 1)
            addFormattedText(ResourceIds.removeDigitFromCell, regionNumber(digit), getSingleCellName(units));
        else
            addFormattedText(ResourceIds.removeDigitFromCells, regionNumber(digit), combineCellNames(units, true));
        flushGroup();

        beginGroup();
        // The closing group puts the marker and final step ahead of the two summary texts.
        addMarker();
        addFinalStep();
        addText(ResourceIds.wingSummary);
        addText(ResourceIds.wingSummaryDetail);
        flushGroup();
    }
}
