/*
 * Base builder that turns a solver hint into the ordered step list handed to HintNavigator.
 * Subclasses fill it in populateSteps or populateAlternativeSteps. Each group is opened with
 * beginGroup, filled with actions and text, and closed with flushGroup, which turns it into a
 * single top-level step. The remaining helpers format 1-based numbers, cell names and joined lists
 * from string resources, and query the puzzle for candidates and shared regions.
 */
package mimevel.hint;

import android.content.Context;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.explanation.Hint;
import app.game.ResourceIds;
import app.model.DigitSet;
import app.model.MutableDigitSet;
import app.model.PuzzleState;
import app.model.Region;
import app.model.RegionType;
import app.text.HtmlText;
import app.mimevel.util.GridCell;
import logging.Logger;
import logging.LoggerFactory;

public abstract class ExplainerBuilder {
    private static final Logger LOG = LoggerFactory.getLogger("ExplainerBuilder");

    private final Context context;
    protected final PuzzleState puzzle;
    protected final Hint explanation;

    /**
     * Top-level steps are never cleared, so a builder instance should run only one of build or
     * buildAlternative.
     */
    private final List<HintAction> steps = new ArrayList<>();

    /**
     * Holds the open group, or null when none is open; addStep routes into it while it is set.
     */
    private List<HintAction> stepGroup;
    /**
     * Text gathered for the open group, joined with single spaces; null when nothing has been
     * added yet.
     */
    private String pendingText;

    public ExplainerBuilder(Context context, PuzzleState puzzle, Hint explanation) {
        this.context = context;
        this.puzzle = puzzle;
        this.explanation = explanation;
    }

    /**
     * Joins items as 1-based numbers, with the listSeparator resource between items and the nameId
     * resource before the last one. {0, 2, 4} gives "1", separator, "3", last separator, "5"; two
     * items use only the last separator; an empty array gives an empty string.
     */
    private String combine(int[] items, int nameId) {
        String separator = context.getString(ResourceIds.listSeparator);
        String lastSeparator = context.getString(nameId);
        StringBuilder sb = new StringBuilder();

        int index = 0;
        for (int item : items) {
            if (index > 0) {
                if (index < items.length - 1) {
                    sb.append(separator);
                } else {
                    sb.append(lastSeparator);
                }
            }
            sb.append(cellNumber(item));
            index++;
        }
        return sb.toString();
    }

    /**
     * Same joining rule, over the set's digits in digitAt order, each shown through regionNumber.
     */
    private String combine(DigitSet items, int nameId) {
        String separator = context.getString(ResourceIds.listSeparator);
        String lastSeparator = context.getString(nameId);
        StringBuilder sb = new StringBuilder();

        int size = items.size();
        for (int i = 0; i < size; i++) {
            int item = items.digitAt(i);
            if (i > 0) {
                if (i < size - 1) {
                    sb.append(separator);
                } else {
                    sb.append(lastSeparator);
                }
            }
            sb.append(regionNumber(item));
        }
        return sb.toString();
    }

    /**
     * Same joining rule, over getCellName results in list order.
     */
    private String combineList(List<GridCell> list, int nameId) {
        String separator = context.getString(ResourceIds.listSeparator);
        String lastSeparator = context.getString(nameId);

        StringBuilder sb = new StringBuilder();

        int size = list.size();
        for (int i = 0; i < size; i++) {
            GridCell cell = list.get(i);
            if (i > 0) {
                if (i < size - 1) {
                    sb.append(separator);
                } else {
                    sb.append(lastSeparator);
                }
            }
            sb.append(getCellName(cell));
        }

        return sb.toString();
    }

    /**
     * Copies the set into a list and sorts it before joining. With maintainOrder, the null
     * comparator makes List.sort use GridCell's natural ordering; otherwise
     * GridCell.byColumnThenRow decides.
     */
    private String combine(Set<GridCell> cells, boolean maintainOrder, int nameId) {
        ArrayList<GridCell> orderedList = new ArrayList<>(cells);
        orderedList.sort(maintainOrder ? null : GridCell.byColumnThenRow);
        return combineList(orderedList, nameId);
    }

    private String combineColumnNumbers(int[] items, int nameId) {
        String separator = context.getString(ResourceIds.listSeparator);
        String lastSeparator = context.getString(nameId);
        StringBuilder sb = new StringBuilder();

        int index = 0;
        for (int item : items) {
            if (index > 0) {
                if (index < items.length - 1) {
                    sb.append(separator);
                } else {
                    sb.append(lastSeparator);
                }
            }
            sb.append(columnNumber(item));
            index++;
        }

        return sb.toString();
    }

    /**
     * Counts the region's cells that still list value as a candidate; findRegionWithTwoCells looks
     * for a count of exactly two.
     */
    private int getCellCountWithValue(Region region, int value) {
        int count = 0;

        for (GridCell cell : region) {
            if (puzzle.getCell(cell).hasCandidate(value)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Formats with the default locale. A format that does not match its arguments is logged along
     * with the format string and the exception is rethrown, so a bad resource fails the build
     * rather than producing text.
     */
    private String formatString(String format, Object[] args) {
        try {
            return String.format(Locale.getDefault(), format, args);
        } catch (IllegalFormatException e) {
            LOG.error("{}: \"{}\"", e, format);
            throw e;
        }
    }

    /**
     * The LinkedHashSet keeps cell1's region order after retainAll drops the regions cell2 lacks,
     * and both region finders below depend on that order.
     */
    private HashSet<Region> findCommonRegions(GridCell cell1, GridCell cell2) {
        LinkedHashSet<Region> regions = new LinkedHashSet<>(Arrays.asList(puzzle.getCell(cell1).getRegions()));
        regions.retainAll(Arrays.asList(puzzle.getCell(cell2).getRegions()));
        return regions;
    }

    protected void addRemoveCandidate(int index) {
        addStep(new HighlightDigitAction(index));
    }

    /**
     * Requires exactly two candidates and returns the one that is not candidate. For {3, 7}, 3
     * gives 7 and 7 gives 3; a value in neither position, such as 5, gives the first, 3.
     */
    protected int getOtherCandidate(GridCell cell, int candidate) {
        DigitSet candidates = puzzle.getCell(cell).getCandidates();
        if (candidates.size() != 2) {
            throw new IllegalArgumentException();
        }
        int candidate1 = candidates.digitAt(0);
        int candidate2 = candidates.digitAt(1);
        return candidate == candidate1 ? candidate2 : candidate1;
    }

    /**
     * These three helpers wrap overlays in an OverlayAction, combining several through ActionList
     * so they form one step.
     */
    protected void addGroup(List<CellHighlight> actions) {
        addStep(new OverlayAction(new ActionList(actions)));
    }

    protected void addHighlighting(CellHighlight overlay) {
        addStep(new OverlayAction(overlay));
    }

    protected void addHighlightings(CellHighlight... overlays) {
        addStep(new OverlayAction(new ActionList(overlays)));
    }

    protected void addFinalStep() {
        addStep(new ApplyToPuzzleAction(explanation));
    }

    /**
     * Fills the kind-specific label with the region's 1-based puzzle index. A kind without a case
     * throws IllegalStateException, as it also does in getRegionName.
     */
    protected String getRegionCountName(Region region) {
        int regionIndex = getRegionIndex(region);

        switch (region.kind) {
            case ROW: return context.getString(ResourceIds.regionRowNumbered, regionIndex);
            case COLUMN: return context.getString(ResourceIds.regionColumnNumbered, regionIndex);
            case AREA: return context.getString(ResourceIds.regionAreaNumbered, regionIndex);
            case COLOR: return context.getString(ResourceIds.regionColorNumbered, regionIndex);
            case DIAGONAL: return context.getString(ResourceIds.regionDiagonalNumbered, regionIndex);
            case BOX: return context.getString(ResourceIds.regionBoxNumbered, regionIndex);
            case DOTS: return context.getString(ResourceIds.regionDotsNumbered, regionIndex);
        }
        throw new IllegalStateException();
    }

    protected String getRegionName(Region region) {
        switch (region.kind) {
            case ROW: return context.getString(ResourceIds.regionRowName);
            case COLUMN: return context.getString(ResourceIds.regionColumnName);
            case AREA: return context.getString(ResourceIds.regionAreaName);
            case COLOR: return context.getString(ResourceIds.regionColorName);
            case DIAGONAL: return context.getString(ResourceIds.regionDiagonalName);
            case BOX: return context.getString(ResourceIds.regionBoxName);
            case DOTS: return context.getString(ResourceIds.regionDotsName);
        }
        throw new IllegalStateException();
    }

    /**
     * Passes null in place of a digit, whereas addRemoveCandidate passes the digit index.
     */
    protected void addSeparator() {
        addStep(new HighlightDigitAction(null));
    }

    protected void addMarker() {
        addStep(new RefreshAction());
    }

    protected String cellNumber(int i) {
        return String.valueOf(i + 1);
    }

    protected String combineCellValues(int... values) {
        return combine(values, ResourceIds.listLastSeparator);
    }

    /**
     * Maps each unsolved cell to its candidates narrowed to those in candidates, leaving out cells
     * with no overlap. A cell with {1, 4, 6} checked against {4, 6, 9} maps to {4, 6}; the
     * narrowing calls retainAll on the set returned by getCandidates.
     */
    protected Map<GridCell, MutableDigitSet> findCellsWithCandidates(Set<GridCell> cells, DigitSet candidates) {
        Map<GridCell, MutableDigitSet> result = new HashMap<>();

        for (GridCell cell : cells) {
            PuzzleState.Cell c = puzzle.getCell(cell);
            if (c.isSolved()) {
                continue;
            }

            MutableDigitSet cellCandidates = c.getCandidates();
            cellCandidates.retainAll(candidates);
            if (cellCandidates.isEmpty()) {
                continue;
            }

            result.put(cell, cellCandidates);
        }

        return result;
    }

    /**
     * Callers pass regionSize - 2, so sizes 2, 3 and 4 pick the first, second and third item, and
     * any other size throws ArrayIndexOutOfBoundsException.
     */
    protected int select(int rank, int... items) {
        return items[rank];
    }

    protected void addText(int msgId) {
        appendText(context.getString(msgId));
    }

    protected void addFormattedText(int formatId, Object... args) {
        appendText(formatString(context.getString(formatId), args));
    }

    /**
     * Legal only inside an open group; pieces are joined with one space, so "A" followed by "B"
     * gives "A B".
     */
    protected void appendText(String text) {
        if (stepGroup == null) {
            throw new IllegalStateException();
        }

        if (pendingText == null) {
            pendingText = text;
        } else {
            pendingText = pendingText + " " + text;
        }
    }

    protected int[] toIntArray(Collection<Integer> items) {
        int[] array = new int[items.size()];
        int index = 0;
        for (int item : items) {
            array[index] = item;
            index++;
        }
        return array;
    }

    protected String regionNumber(int i) {
        return String.valueOf(i + 1);
    }

    protected String combineAllValues(DigitSet values) {
        return combine(values, ResourceIds.listLastSeparator);
    }

    /**
     * Goes into the open group if there is one, otherwise straight to the top-level list;
     * flushGroup relies on this switch.
     */
    protected void addStep(HintAction step) {
        if (stepGroup != null) {
            stepGroup.add(step);
        } else {
            steps.add(step);
        }
    }

    /**
     * Groups cannot nest: opening one while another is open throws IllegalStateException. Any
     * stale pending text is discarded.
     */
    protected void beginGroup() {
        if (stepGroup != null) {
            throw new IllegalStateException();
        }

        stepGroup = new ArrayList<>();
        pendingText = null;
    }

    public final HintNavigator build() {
        populateSteps();
        return new HintNavigator(puzzle, explanation, steps);
    }

    protected abstract void populateSteps();

    public final HintNavigator buildAlternative() {
        populateAlternativeSteps();
        return new HintNavigator(puzzle, explanation, steps);
    }

    protected abstract void populateAlternativeSteps();

    protected String getCellName(GridCell cell) {
        return context.getString(ResourceIds.cellNameFormat, cell.row + 1, cell.column + 1);
    }

    protected String getSingleCellName(Set<GridCell> cells) {
        if (cells.size() != 1) {
            throw new IllegalArgumentException();
        }

        return getCellName(cells.iterator().next());
    }

    protected String combineCellNames(Set<GridCell> cells, boolean maintainOrder) {
        return combine(cells, maintainOrder, ResourceIds.listLastSeparator);
    }

    protected String combineCellCoordinateNames(Set<GridCell> cells, boolean maintainOrder) {
        return combine(cells, maintainOrder, ResourceIds.listLastAlternativeSeparator);
    }

    protected String columnNumber(int i) {
        return String.valueOf(i + 1);
    }

    protected String combineValues(int... values) {
        return combineColumnNumbers(values, ResourceIds.listLastSeparator);
    }

    protected void flushGroup() {
        if (stepGroup == null) {
            throw new IllegalStateException();
        }

        // The text step is added while stepGroup is still set, so it lands inside the group after
        // the group's other actions.
        if (pendingText != null) {
            addStep(new TextHintStep(HtmlText.fromHtml(pendingText)));
        }
        // A group holding one highlight plus text has two actions and becomes a CompositeAction. A
        // text-only group's lone TextHintStep is used directly, and an empty group still becomes a
        // CompositeAction.
        HintAction listAction = stepGroup.size() == 1 ? stepGroup.get(0) : new CompositeAction(stepGroup);
        // Clearing stepGroup before the final addStep sends the result to the top-level list
        // instead of back into the group itself.
        stepGroup = null;
        pendingText = null;
        addStep(listAction);
    }

    /**
     * Scans the row left to right and returns the matching cells in column order, possibly none.
     * The column variant below does the same from top to bottom.
     */
    protected GridCell[] findCellsInRowWithCandidate(int row, int candidate) {
        ArrayList<GridCell> cells = new ArrayList<>();

        int size = puzzle.getSize();
        for (int column = 0; column < size; column++) {
            boolean value = puzzle.getCellAt(row, column).hasCandidate(candidate);
            if (value) {
                cells.add(GridCell.at(row, column));
            }
        }

        return cells.toArray(new GridCell[0]);
    }

    protected GridCell[] findCellsInColumnWithCandidate(int column, int candidate) {
        ArrayList<GridCell> cells = new ArrayList<>();

        int size = puzzle.getSize();
        for (int row = 0; row < size; row++) {
            boolean value = puzzle.getCellAt(row, column).hasCandidate(candidate);
            if (value) {
                cells.add(GridCell.at(row, column));
            }
        }

        return cells.toArray(new GridCell[0]);
    }

    /**
     * Returns the first AREA region among the cell's regions and throws IllegalArgumentException
     * if there is none.
     */
    protected Region findAreaWithCell(GridCell cell) {
        for (Region a : puzzle.getCell(cell).getRegions()) {
            if (a.kind == RegionType.AREA) {
                return a;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * A single shared region is returned without checking value. With several, the first in
     * cell1's order that has exactly two cells holding value wins: for cells sharing a row where
     * value appears three times and a box where it appears twice, the box is chosen. No shared
     * region, or no match, throws IllegalArgumentException.
     */
    protected Region findRegionWithTwoCells(GridCell cell1, GridCell cell2, int value) {
        HashSet<Region> regions = findCommonRegions(cell1, cell2);
        if (regions.size() == 1) {
            return regions.iterator().next();
        }

        for (Region region : regions) {
            int count = getCellCountWithValue(region, value);
            if (count == 2) {
                return region;
            }
        }

        throw new IllegalArgumentException();
    }

    // Prefers a row or column among the regions shared by both cells.
    protected Region findLineRegionWithTwoCells(GridCell cell1, GridCell cell2, int value) {
        HashSet<Region> regions = findCommonRegions(cell1, cell2);
        if (regions.size() == 1) {
            return regions.iterator().next();
        } else {
            for (Region region : regions) {
                if (region.kind == RegionType.ROW || region.kind == RegionType.COLUMN) {
                    return region;
                }
            }
        }

        // Falls back to the first shared region in cell1's order; if the cells share no region at
        // all, next() throws NoSuchElementException.
        return regions.iterator().next();
    }

    /**
     * 1-based, matching the numbers shown by getRegionCountName.
     */
    protected int getRegionIndex(Region region) {
        return puzzle.indexOf(region) + 1;
    }

    protected String resourceString(int id) {
        return context.getString(id);
    }
}
