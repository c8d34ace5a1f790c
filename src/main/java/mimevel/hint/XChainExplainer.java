/*
 * Builds the explanation for an X-Chain hint on a single digit. The chain's two ends see the cells
 * that lose the digit. addChainHints walks the chain two links per pass and highlights a growing
 * prefix of it. addEndpointHints shows the two ends together with the affected cells.
 * populateSteps gives a short version of the hint, and populateAlternativeSteps wraps the same two
 * helpers in extra intro and closing groups.
 */
package mimevel.hint;

import android.content.Context;

import app.mimevel.util.GridCell;
import app.explanation.AlternatingChainStrategy;
import app.game.ResourceIds;
import app.model.PuzzleState;
import app.model.Region;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class XChainExplainer extends ExplainerBuilder {
    private final int digit;
    private final List<GridCell> chain;
    private final Set<GridCell> cages;
    private final GridCell firstCell;
    private final GridCell lastCell;

    public XChainExplainer(Context context, PuzzleState puzzle, AlternatingChainStrategy.AlternatingChainHint hint) {
        super(context, puzzle, hint);
        digit = hint.getDigit();
        chain = hint.getChain();
        cages = hint.getCells();
        firstCell = chain.get(0);
        // chain must be non-empty. firstCell and lastCell are its two ends.
        lastCell = chain.get(chain.size() - 1);
    }

    private void addChainHints() {
        // each pass explains two links of the chain
        for (int i = 0; i <= chain.size() - 2; i += 2) {
            GridCell currentCell = chain.get(i);
            GridCell nextCell = chain.get(i + 1);
            // The first link of each pass may share any region. The second link uses
            // findLineRegionWithTwoCells.
            Region region = findRegionWithTwoCells(currentCell, nextCell, digit);
            beginGroup();
            // The prefix ends at nextCell, so each step draws the chain only as far as the current
            // link.
            addHighlightings(RegionHighlight.regions(region), new CellLinks(false, chain.subList(0, i + 2)));
            addFormattedText(ResourceIds.pairElimination, regionNumber(digit), getCellName(currentCell), getCellName(nextCell));
            flushGroup();

            if (i <= chain.size() - 3) {
                GridCell furtherCell = chain.get(i + 2);
                Region line = findLineRegionWithTwoCells(nextCell, furtherCell, digit);
                beginGroup();
                addHighlightings(RegionHighlight.regions(line), new CellLinks(false, chain.subList(0, i + 3)));
                addFormattedText(ResourceIds.tripleElimination, regionNumber(digit), getCellName(nextCell), getCellName(furtherCell));
                flushGroup();
            }
        }
    }

    private void addEndpointHints() {
        beginGroup();
        addHighlighting(CellChainHighlight.ofEnds(Arrays.asList(firstCell, lastCell), cages));
        addFormattedText(ResourceIds.outerPairSummary, regionNumber(digit), getCellName(firstCell), getCellName(lastCell));
        flushGroup();
    }

    @Override
    protected void populateSteps() {
        beginGroup();
        addRemoveCandidate(digit);
        // The number of links is the cell count minus one.
        addFormattedText(ResourceIds.chainLength, chain.size() - 1, regionNumber(digit));
        flushGroup();

        addChainHints();
        addEndpointHints();
    }

    @Override
    protected void populateAlternativeSteps() {
        beginGroup();
        addRemoveCandidate(digit);
        addText(ResourceIds.hintTitleMain);
        addFormattedText(ResourceIds.cellsLinked, regionNumber(digit));
        flushGroup();

        beginGroup();
        addHighlighting(CyclingHighlight.cellCycle(firstCell));
        addFormattedText(ResourceIds.chainEnd, getCellName(firstCell));
        addFormattedText(ResourceIds.chainStart, regionNumber(digit));
        flushGroup();
        beginGroup();
        addFormattedText(ResourceIds.chainEnds, regionNumber(digit), getCellName(firstCell));
        addFormattedText(ResourceIds.chainEndsFirst, getCellName(firstCell), regionNumber(digit));
        addText(ResourceIds.chainNote);
        addText(ResourceIds.chainNote2);
        flushGroup();

        addChainHints();

        beginGroup();
        // The whole chain is drawn, while the two ends cycle.
        addHighlightings(CyclingHighlight.cyclingCells(Arrays.asList(Collections.singleton(firstCell), Collections.singleton(lastCell))), new CellLinks(false, chain));
        addFormattedText(ResourceIds.chainEndpoints, regionNumber(digit), getCellName(firstCell), getCellName(lastCell));
        flushGroup();

        addEndpointHints();

        beginGroup();
        addMarker();
        addFinalStep();
        // A single affected cell uses singular wording. Otherwise the names are combined.
        if (cages.size() == 1) {
            addFormattedText(ResourceIds.singleCellsText, regionNumber(digit), getSingleCellName(cages));
        } else {
            addFormattedText(ResourceIds.multiCellsText, regionNumber(digit), combineCellNames(cages, true));
        }
        flushGroup();
    }
}
