/*
 * Builds the step-by-step explanation for a hint that removes one digit from a set of target
 * cells, because the region's cells still holding that digit are all linked to those cells. The
 * constructor reads the digit, region and target cells from the hint, then collects the region's
 * cells that have the digit as a candidate; both step builders use that set. populateSteps gives a
 * short three-step version. populateAlternativeSteps walks through each candidate cell's link to
 * one target cell, then extends the result to all targets.
 */
package mimevel.hint;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.explanation.CommonVictimsStrategy;
import app.game.ResourceIds;
import app.model.PuzzleState;
import app.model.Region;
import app.mimevel.util.GridCell;

public class CommonVictimsExplainer extends ExplainerBuilder {
    private final int digit;
    private final Region region;
    private final Set<GridCell> cells;
    private final Set<GridCell> candidateCells;

    public CommonVictimsExplainer(Context context, PuzzleState puzzle, CommonVictimsStrategy.CommonVictimsHint hint) {
        super(context, puzzle, hint);
        this.digit = hint.getDigit();
        this.region = hint.getRegion();
        this.cells = hint.getCells();
        // Must run after digit and region are set, since findCandidateCells reads both fields.
        this.candidateCells = findCandidateCells();
    }

    /**
     * Adds one link per pair, so 3 candidate cells and 2 target cells give 6 links.
     */
    private void addLinks(List<CellHighlight> container, Set<GridCell> region1, Set<GridCell> region2) {
        for(GridCell from : region1)
            for(GridCell to : region2)
                container.add(new CellLinks(from, to));
    }

    private Set<GridCell> findCandidateCells() {
        // A TreeSet keeps the cells in GridCell order, which fixes the order of the per-cell link
        // steps in populateAlternativeSteps.
        Set<GridCell> candidateCells = new TreeSet<>();
        for (GridCell cell : this.region)
            if (puzzle.getCell(cell).hasCandidate(digit))
                candidateCells.add(cell);

        return candidateCells;
    }

    @Override
    protected void populateSteps() {
        // Remove the candidate
        beginGroup();
        addRemoveCandidate(digit);
        addFormattedText(ResourceIds.intersectionDigit, regionNumber(digit));
        flushGroup();

        // Show the region
        beginGroup();
        addHighlighting(RegionHighlight.regions(region));
        addFormattedText(ResourceIds.intersectionRegion, getRegionCountName(region));
        flushGroup();

        // Link the candidate cells to the affected cells
        beginGroup();
        List<CellHighlight> actions = new ArrayList<>();
        actions.add(RegionHighlight.regions(region));
        addLinks(actions, candidateCells, cells);
        addGroup(actions);
        addFormattedText(ResourceIds.intersectionResult, regionNumber(digit), combineCellNames(cells, true), getRegionCountName(region));
        flushGroup();
    }

    @Override
    protected void populateAlternativeSteps() {
        beginGroup();
        addText(ResourceIds.intersectionIntro);
        addText(ResourceIds.intersectionApproach);
        flushGroup();

        beginGroup();
        addRemoveCandidate(digit);
        addText(ResourceIds.explainIntro);
        addFormattedText(ResourceIds.explainRemoveDigit, regionNumber(digit));
        flushGroup();

        beginGroup();
        addHighlightings(RegionHighlight.regions(region), CellLinks.createMarked(candidateCells));
        addFormattedText(ResourceIds.intersectionCandidates, regionNumber(digit), candidateCells.size(), getRegionCountName(region));
        addFormattedText(ResourceIds.intersectionCandidatesDetail, regionNumber(digit));
        flushGroup();

        // Takes whichever target cell the set's iterator yields first; the hint must supply at
        // least one cell, or next throws.
        GridCell checkedCell = cells.iterator().next();
        boolean first = true;
        // Each candidate cell gets its own step showing the line region it shares with checkedCell
        // for the digit; first switches to the follow-on wording after the first pass.
        for (GridCell candidateCell : candidateCells) {
            Region linkRegion = findLineRegionWithTwoCells(candidateCell, checkedCell, digit);
            List<CellHighlight> actions = new ArrayList<>();
            actions.add(RegionHighlight.regions(linkRegion));
            actions.add(new CellLinks(candidateCell, checkedCell));

            beginGroup();
            addGroup(actions);
            if (first)
                addFormattedText(ResourceIds.intersectionFirstLink, regionNumber(digit), getCellName(candidateCell), getCellName(checkedCell));
            else
                addFormattedText(ResourceIds.intersectionNextLink, regionNumber(digit), getCellName(candidateCell), getCellName(checkedCell));
            addFormattedText(ResourceIds.intersectionLinkRegion, getRegionName(linkRegion));
            flushGroup();

            first = false;
        }

        beginGroup();
        List<CellHighlight> actions = new ArrayList<>();
        actions.add(RegionHighlight.regions(region));
        // Joins all candidate cells to the one checked cell at once, recapping the single-link
        // steps.
        addLinks(actions, candidateCells, Collections.singleton(checkedCell));
        addGroup(actions);
        addFormattedText(ResourceIds.intersectionCheckedCell, regionNumber(digit), getCellName(checkedCell), getRegionCountName(region));
        flushGroup();

        // With a single target cell the previous step already covers it, so the step listing the
        // other cells is skipped.
        if (cells.size() > 1) {
            beginGroup();
            actions.clear();
            actions.add(RegionHighlight.regions(region));
            addLinks(actions, candidateCells, cells);
            addGroup(actions);
            // Copies cells so that removing checkedCell leaves the hint's own set untouched.
            Set<GridCell> excludedCells = new HashSet<>(cells);
            excludedCells.remove(checkedCell);
            addText(ResourceIds.intersectionOtherCells);
            addFormattedText(ResourceIds.intersectionOtherCellsList, combineCellNames(excludedCells, true));
            flushGroup();
        }

        beginGroup();
        addMarker();
        addFinalStep();
        // Picks the singular or plural text by the number of target cells.
        if (cells.size() == 1)
            addFormattedText(ResourceIds.removeDigitFromCell, regionNumber(digit), getSingleCellName(cells));
        else
            addFormattedText(ResourceIds.removeDigitFromCells, regionNumber(digit), combineCellNames(cells, true));
        flushGroup();
    }
}
