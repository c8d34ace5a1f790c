/*
 * Builds the step-by-step explanation for a chain of two-candidate cells. Assuming the first cell
 * is not the hint's digit forces a value in each next cell, ending with the last cell holding that
 * digit, so the hint's target cells lose it. Both step builders carry a growing list of candidate
 * edits along the chain. For each step they insert a temporary highlight at the front and remove
 * it after the step is flushed, so earlier deductions stay on the board while only the current
 * link or cell is emphasised.
 */
package mimevel.hint;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.explanation.XyChainStrategy;
import app.game.ResourceIds;
import app.model.MutableDigitSet;
import app.model.PuzzleState;
import app.mimevel.util.GridCell;

public class XyChainExplainer extends ExplainerBuilder {
    private final int digit;
    private final List<GridCell> cells;
    /**
     * The cells the digit is removed from, used by the end highlight and the final summary text.
     */
    private final Set<GridCell> units;

    public XyChainExplainer(Context context, PuzzleState puzzle, XyChainStrategy.XyChainHint hint) {
        super(context, puzzle, hint);
        this.digit = hint.getDigit();
        this.cells = hint.getChain();
        this.units = hint.getCells();
    }

    @Override
    protected void populateSteps() {
        var firstCell = cells.get(0);
        var lastCell = cells.get(cells.size() - 1);
        // Reads the first two candidates of the first cell, so that cell must have at least two;
        // they feed only the candidates text, and nextDigit is recomputed below.
        var candidates = puzzle.getCell(firstCell).getCandidates();
        int firstDigit = candidates.digitAt(0);
        int nextDigit = candidates.digitAt(1);

        var beginRegion = findAreaWithCell(firstCell);

        // Show the region of the first cell
        beginGroup();
        addHighlighting(RegionHighlight.regions(beginRegion));
        // cells.size() - 1 is the number of links in the chain, for example 2 for a three-cell
        // chain.
        addFormattedText(ResourceIds.chainRegionIntro, cells.size() - 1, getRegionCountName(beginRegion));
        flushGroup();

        // Highlight the first bivalue cell
        beginGroup();
        addHighlighting(CyclingHighlight.cellCycle(firstCell));
        addFormattedText(ResourceIds.chainStartCell, getCellName(firstCell));
        addFormattedText(ResourceIds.bivalueCandidates, regionNumber(firstDigit), regionNumber(nextDigit));
        addText(ResourceIds.bivalueEitherCandidate);
        flushGroup();

        List<CellHighlight> actions = new ArrayList<>();

        // The walk starts by assuming the first cell is not digit, so its other candidate is the
        // value carried forward.
        int previousDigit = digit;
        nextDigit = getOtherCandidate(firstCell, previousDigit);
        actions.add(CandidateEdit.removeCandidate(firstCell, MutableDigitSet.single(previousDigit)));
        var currentCell = firstCell;

        for (int i = 1; i < cells.size(); ++i) {
            var nextCell = cells.get(i);
            // Computed before the edits, since followingDigit is what nextCell becomes once
            // nextDigit is taken from it.
            int followingDigit = getOtherCandidate(nextCell, nextDigit);
            actions.add(CandidateEdit.setDigit(currentCell, MutableDigitSet.single(nextDigit)));
            actions.add(CandidateEdit.removeCandidate(nextCell, MutableDigitSet.single(nextDigit)));
            actions.add(HighlightPairAction.of(currentCell, nextCell, nextDigit));
            // Index 0 holds the link's region only for this step and is removed once the group is
            // flushed, while the cell edits stay in the list.
            actions.add(0, RegionHighlight.regions(findLineRegionWithTwoCells(currentCell, nextCell, nextDigit)));

            beginGroup();
            addGroup(actions);
            addFormattedText(ResourceIds.chainCellValue, getCellName(currentCell), regionNumber(previousDigit), regionNumber(nextDigit));
            addFormattedText(ResourceIds.chainLink, regionNumber(nextDigit), getCellName(currentCell), getCellName(nextCell));
            flushGroup();
            actions.remove(0);
            // Example: chain A{5,3}, B{3,7}, C{7,5} with digit 5 starts with nextDigit 3. Pass one
            // sets A to 3, removes 3 from B and moves on with 7. Pass two sets B to 7, removes 7
            // from C and leaves nextDigit 5 for C.
            previousDigit = nextDigit;
            nextDigit = followingDigit;
            currentCell = nextCell;
        }

        // Fills in the last cell, which in the example above becomes 5, the hint's digit.
        actions.add(CandidateEdit.setDigit(currentCell, MutableDigitSet.single(nextDigit)));
        // Added at the front and left in place, since the list is not used after this step.
        actions.add(0, CyclingHighlight.cyclingCells(Arrays.asList(Collections.singleton(firstCell), Collections.singleton(lastCell))));
        beginGroup();
        addGroup(actions);
        addFormattedText(ResourceIds.chainCellValue, getCellName(currentCell), regionNumber(previousDigit), regionNumber(nextDigit));
        addText(ResourceIds.chainEndReached);
        addFormattedText(ResourceIds.chainEnds, regionNumber(digit), getCellName(firstCell), getCellName(lastCell));
        flushGroup();

        beginGroup();
        addRemoveCandidate(digit);
        addHighlighting(CellChainHighlight.ofEnds(Arrays.asList(firstCell, lastCell), units));
        addFormattedText(ResourceIds.chainEndsRemoveDigit, regionNumber(digit), getCellName(firstCell), getCellName(lastCell));
        flushGroup();
    }

    @Override
    protected void populateAlternativeSteps() {
        var firstCell = cells.get(0);
        var lastCell = cells.get(cells.size() - 1);

        beginGroup();
        addText(ResourceIds.explainIntro);
        addText(ResourceIds.explainApproach);
        flushGroup();

        beginGroup();
        // The two candidates are shown smaller first, whichever of them is the hint's digit.
        int oppositeCandidate = getOtherCandidate(firstCell, digit);
        addHighlighting(CyclingHighlight.cellCycle(firstCell));
        addFormattedText(ResourceIds.bivalueCellIntro, getCellName(firstCell));
        addFormattedText(ResourceIds.chainStartCandidates, regionNumber(Math.min(digit, oppositeCandidate)), regionNumber(Math.max(digit, oppositeCandidate)));
        flushGroup();

        beginGroup();
        addFormattedText(ResourceIds.chainAssumption, regionNumber(digit), getCellName(firstCell));
        addFormattedText(ResourceIds.chainAssumptionCell, getCellName(firstCell), regionNumber(digit));
        addText(ResourceIds.chainAssumptionDetail);
        addText(ResourceIds.chainAssumptionResult);
        flushGroup();

        var actions = new ArrayList<CellHighlight>();
        int previousDigit = digit;
        actions.add(CandidateEdit.removeCandidate(firstCell, MutableDigitSet.single(previousDigit)));

        // Unlike populateSteps, each cell gets its own step showing the value it is forced to,
        // followed by a separate link step to the next cell; the cell cycle at index 0 is removed
        // after its step.
        for (int i = 0; i < cells.size(); ++i) {
            var currentCell = cells.get(i);
            int nextDigit = getOtherCandidate(currentCell, previousDigit);
            actions.add(CandidateEdit.setDigit(currentCell, MutableDigitSet.single(nextDigit)));
            actions.add(0, CyclingHighlight.cellCycle(currentCell));
            beginGroup();
            addGroup(actions);
            addFormattedText(ResourceIds.chainCellValue, getCellName(currentCell), regionNumber(previousDigit), regionNumber(nextDigit));
            // The texts for i == 0, i == 1 and the last cell are independent checks, so a two-cell
            // chain gets both the second-step and the end texts in its last step.
            if (i == 0)
                addText(ResourceIds.chainFirstStep);

            if (i == 1) {
                addText(ResourceIds.chainSecondStep);
                addText(ResourceIds.chainFollowSteps);
            }

            if (i == cells.size() - 1) {
                addFormattedText(ResourceIds.chainLastDigit, regionNumber(nextDigit));
                addText(ResourceIds.chainEndReached);
            }
            flushGroup();
            actions.remove(0);
            if (i < cells.size() - 1) {
                var nextCell = cells.get(i + 1);
                actions.add(CandidateEdit.removeCandidate(nextCell, MutableDigitSet.single(nextDigit)));
                actions.add(HighlightPairAction.of(currentCell, nextCell, nextDigit));
                actions.add(0, RegionHighlight.regions(findLineRegionWithTwoCells(currentCell, nextCell, nextDigit)));
                beginGroup();
                addGroup(actions);
                addFormattedText(ResourceIds.chainLink, regionNumber(nextDigit), getCellName(currentCell), getCellName(nextCell));
                flushGroup();
                actions.remove(0);
            }
            previousDigit = nextDigit;
        }

        actions.add(0, CyclingHighlight.cyclingCells(Arrays.asList(Collections.singleton(firstCell), Collections.singleton(lastCell))));

        beginGroup();
        addGroup(actions);
        addFormattedText(ResourceIds.chainEnds, regionNumber(digit), getCellName(firstCell), getCellName(lastCell));
        flushGroup();

        beginGroup();
        addRemoveCandidate(digit);
        addHighlighting(CellChainHighlight.ofEnds(Arrays.asList(firstCell, lastCell), units));
        addFormattedText(ResourceIds.chainEndsRemoveDigit, regionNumber(digit), getCellName(firstCell), getCellName(lastCell));
        flushGroup();

        beginGroup();
        addMarker();
        addFinalStep();
        // Singular or plural text, chosen by how many cells lose the digit.
        if (units.size() == 1)
            addFormattedText(ResourceIds.removeDigitFromCell, regionNumber(digit), getSingleCellName(units));
        else
            addFormattedText(ResourceIds.removeDigitFromCells, regionNumber(digit), combineCellNames(units, true));
        flushGroup();
    }
}
