/*
 * Builds the step-by-step explanation of a hidden single, where candidateValue can go only in the
 * pivot cell within the unit held in regions. The constructor first collects the unit's other
 * unsolved cells. For every puzzle region that already holds the digit, it then finds which of
 * those cells the region rules out and trims these entries to an ordered, non-overlapping list.
 * Two flags record whether the entries rule out every other cell and whether the pencil marks
 * alone leave the pivot as the only candidate. populateSteps and populateAlternativeSteps turn
 * this into groups of highlights and text through the begin/add/flush calls, and each throws when
 * the flag it needs is false.
 */
package mimevel.hint;

import static mimevel.hint.CellLinks.marked;
import static mimevel.hint.RegionHighlight.animatedRegions;

import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.mimevel.util.GridCell;
import app.explanation.HiddenSingleTechnique;
import app.explanation.Technique;
import app.game.ResourceIds;
import app.model.PuzzleState;
import app.model.Region;
import app.model.RegionType;

public class HiddenSingleExplainer extends ExplainerBuilder
{
    private final int candidateValue;
    private final GridCell pivot;
    /**
     * The single unit in which the digit is hidden.
     */
    private final Region regions;
    /**
     * True when the entries together rule out every unsolved non-pivot cell of the unit.
     */
    private final boolean coversAllVictims;
    /**
     * True when the pivot carries the candidate mark and no other cell of the unit does.
     */
    private final boolean pivotUnique;
    /**
     * One entry per region that holds the placed digit and rules out at least one unit cell.
     */
    private final List<Entry> entries;

    public HiddenSingleExplainer(Context context, PuzzleState puzzle, HiddenSingleTechnique.HiddenSingleHint hint)
    {
        super(context, puzzle, hint);

        candidateValue = hint.getValue();
        pivot = hint.getCell();
        regions = hint.getUnit();

        // Order matters: the entries need the candidate set, and the coverage check needs both.
        Set<GridCell> nonPivotCandidates = collectCandidates(puzzle);
        entries = buildEntries(puzzle, nonPivotCandidates);
        coversAllVictims = coversAllVictims(entries, nonPivotCandidates);
        pivotUnique = isPivotUnique();
    }

    private List<Entry> buildEntries(PuzzleState puzzle, Set<GridCell> nonPivotCandidates)
    {
        List<Entry> entries = new ArrayList<>();
        // Only regions holding the digit as a placed value and sharing at least one candidate cell
        // with the unit produce an entry.
        for (Region unit : puzzle.getRegions()) {
            GridCell position = findCellWithValue(puzzle, unit);
            if (position == null) {
                continue;
            }

            Set<GridCell> victims = intersectVictims(nonPivotCandidates, unit);
            if (victims.isEmpty()) {
                continue;
            }

            entries.add(new Entry(position, unit, victims));
        }

        // removeRedundant drops entries in list order, so this sort decides which of several
        // mutually covering entries goes first.
        sortByVictimCount(entries);
        removeRedundant(entries);
        // The final order is the order the explanation steps show, and the order removeOverlaps
        // gives victims to.
        sortByRegionType(entries);
        removeOverlaps(entries);

        return entries;
    }

    private Set<GridCell> collectCandidates(PuzzleState puzzle)
    {
        Set<GridCell> candidates = new HashSet<>();
        for (GridCell cell : regions) {
            // Both the pivot and solved cells are left out, so victims are only open cells.
            if (cell.equals(pivot) || puzzle.getCell(cell).isSolved()) continue;
            candidates.add(cell);
        }
        if (candidates.isEmpty()) {
            // A unit with no other open cell has nothing to explain; the puzzle's debug text is
            // attached.
            throw new IllegalArgumentException(puzzle.toDebugString());
        }
        return candidates;
    }

    private GridCell findCellWithValue(PuzzleState puzzle, Region unit)
    {
        for (GridCell cell : unit) {
            // Returns the first cell in the unit's iteration order whose placed value is the
            // digit.
            if (puzzle.getCell(cell).getValue() == candidateValue) {
                return cell;
            }
        }

        return null;
    }

    private Set<GridCell> intersectVictims(Set<GridCell> victims, Region unit)
    {
        // Works on a copy so retainAll does not shrink the shared candidate set.
        Set<GridCell> result = new HashSet<>(victims);
        result.retainAll(unit);
        return result;
    }

    /**
     * Collects the victims of the other entries in list order and reports redundancy as soon as
     * they contain all of this entry's victims. Example: A {x,y}, B {x}, C {y} sorted A, B, C: A
     * is dropped because B and C cover it, after which B and C are both kept.
     */
    private boolean isNotRedundant(Entry entry, List<Entry> entries)
    {
        Set<GridCell> visited = new HashSet<>();
        Set<GridCell> victims = entry.victims;

        for (Entry other : entries) {
            if (other == entry) continue;
            visited.addAll(other.victims);
            if (visited.containsAll(victims)) return false;
        }

        return true;
    }

    private boolean coversAllVictims(List<Entry> entries, Set<GridCell> victims)
    {
        // Copies the set so removeAll leaves the caller's set intact.
        victims = new HashSet<>(victims);
        for (Entry entry : entries) {
            victims.removeAll(entry.victims);
        }

        return victims.isEmpty();
    }

    /**
     * Decided from candidate marks, not placed digits; a mark on any other unit cell, or a missing
     * mark on the pivot, gives false.
     */
    private boolean isPivotUnique()
    {
        for (GridCell cell : regions) {
            if (cell.equals(pivot)) continue;
            if (puzzle.getCell(cell).hasCandidate(candidateValue)) {
                return false;
            }
        }

        return puzzle.getCell(pivot).hasCandidate(candidateValue);
    }

    @Override protected void populateSteps()
    {
        // At least one of the two ways of arguing must hold.
        if (!coversAllVictims && !pivotUnique) {
            throw new IllegalStateException();
        }

        beginGroup();
        addHighlighting(animatedRegions(regions));
        addFormattedText(ResourceIds.hidden_single_region, getRegionCountName(regions));
        flushGroup();

        // With a unique mark, a single step shows the unit with the pivot marked; otherwise each
        // placed digit is linked to every cell it rules out before the pivot is marked.
        if (pivotUnique) {
            beginGroup();
            addRemoveCandidate(candidateValue);
            addHighlightings(
                    animatedRegions(regions),
                    marked(pivot));
            addFormattedText(
                    ResourceIds.hidden_single_digit_in_region,
                    getRegionCountName(regions),
                    regionNumber(candidateValue));
            flushGroup();
        } else {
            beginGroup();
            addRemoveCandidate(candidateValue);
            addHighlighting(animatedRegions(regions));
            addFormattedText(
                    ResourceIds.hidden_single_digit_in_region,
                    getRegionCountName(regions),
                    regionNumber(candidateValue));
            flushGroup();

            List<CellHighlight> highlighting = new ArrayList<>();
            highlighting.add(animatedRegions(regions));

            for (Entry entry : entries) {
                for (GridCell victim : entry.victims) {
                    highlighting.add(new CellLinks(new GridCell[]{entry.position, victim}));
                }
            }
            highlighting.add(marked(pivot));

            beginGroup();
            addGroup(highlighting);
            addFormattedText(ResourceIds.hidden_single_only_cell,
                    regionNumber(candidateValue),
                    getCellName(pivot));
            flushGroup();
        }
    }

    /**
     * This variant argues only through eliminations, so it needs full coverage.
     */
    @Override protected void populateAlternativeSteps()
    {
        if (!coversAllVictims) {
            throw new IllegalStateException();
        }

        beginGroup();
        addText(ResourceIds.hint_intro);
        addFormattedText(ResourceIds.hint_look_for_digit, regionNumber(candidateValue));
        flushGroup();

        beginGroup();
        addRemoveCandidate(candidateValue);
        addHighlighting(animatedRegions(regions));
        addFormattedText(ResourceIds.hidden_single_alt_region, getRegionCountName(regions));
        flushGroup();

        List<CellHighlight> highlighting = new ArrayList<>();
        highlighting.add(animatedRegions(regions));

        // Links go into one growing list, and each entry's step receives that same list.
        for (Entry entry : entries) {
            for (GridCell victim : entry.victims) {
                highlighting.add(new CellLinks(new GridCell[]{entry.position, victim}));
            }

            beginGroup();
            addGroup(highlighting);
            // Singular or plural wording is chosen by how many cells this entry rules out.
            if (entry.victims.size() == 1) {
                addFormattedText(ResourceIds.hidden_single_eliminated_cell,
                        regionNumber(candidateValue),
                        getRegionCountName(entry.region),
                        getSingleCellName(entry.victims));
            } else {
                addFormattedText(ResourceIds.hidden_single_eliminated_cells,
                        regionNumber(candidateValue),
                        getRegionCountName(entry.region),
                        combineCellNames(entry.victims, true));
            }
            flushGroup();
        }

        highlighting.add(marked(pivot));
        beginGroup();
        addGroup(highlighting);
        addFormattedText(ResourceIds.hidden_single_remaining_cell,
                getCellName(pivot),
                getRegionCountName(regions),
                regionNumber(candidateValue));
        addText(ResourceIds.hidden_single_remaining_cell_details);
        flushGroup();

        beginGroup();
        addMarker();
        addFinalStep();
        addText(ResourceIds.hidden_single_summary);

        // The closing summary picks block or line wording from the hint's technique type.
        if (((HiddenSingleTechnique.HiddenSingleHint)explanation).getType() == Technique.HIDDEN_SINGLE_BLOCK) {
            addText(ResourceIds.hidden_single_block_summary);
        } else {
            addFormattedText(ResourceIds.hidden_single_line_summary, resourceString(ResourceIds.hidden_single_line_label));
        }
        flushGroup();
    }

    /**
     * Key extractor for sortByVictimCount; the entryPosition variants below serve as position keys
     * for the sorts.
     */
    private static Integer victimCount(Entry entry)
    {
        return entry.victims.size();
    }
    private static GridCell entryPosition(Entry entry)
    {
        return entry.position;
    }
    private static GridCell entryPosition2(Entry entry)
    {
        return entry.position;
    }
    private static GridCell entryPosition3(Entry entry)
    {
        return entry.position;
    }
    /**
     * position is the placed digit's cell, region is the region it rules cells out through, and
     * victims is a mutable set that removeOverlaps trims.
     */
    static final class Entry
    {
        public final GridCell position;
        public final Region region;
        public final Set<GridCell> victims;

        public Entry(GridCell position, Region region, Set<GridCell> victims)
        {
            this.position = position;
            this.region = region;
            this.victims = victims;
        }

        @Override public String toString()
        {
            return "Entry{" +
                    "position=" + position +
                    ", region=" + region +
                    ", victims=" + victims +
                    '}';
        }
    }
    // Drops entries whose victims are already covered by the other entries.
    private void removeRedundant(List<Entry> entries)
    {
        boolean anyRemoved;
        do {
            anyRemoved = false;

            Iterator<Entry> i = entries.iterator();
            while (i.hasNext()) {
                Entry entry = i.next();
                if (!isNotRedundant(entry, entries)) {
                    i.remove();
                    anyRemoved = true;
                }
            }
        } while (anyRemoved);
    }
    // Keeps each victim only in the first entry that eliminates it.
    private void removeOverlaps(List<Entry> entries)
    {
        Set<GridCell> visited = new HashSet<>();
        for (Entry entry : entries) {
            entry.victims.removeAll(visited);
            // Throws IllegalStateException if overlap removal leaves an entry with nothing to
            // show.
            if (entry.victims.isEmpty()) {
                throw new IllegalStateException();
            }
            visited.addAll(entry.victims);
        }
    }
    private void sortByVictimCount(List<Entry> entries) {
        Comparator<Entry> byVictimCount = Comparator.comparing(HiddenSingleExplainer::victimCount);
        // Largest victim sets come first; ties are ordered by GridCell's natural order of
        // positions.
        Comparator<Entry> comparator = byVictimCount.reversed().thenComparing(HiddenSingleExplainer::entryPosition);
        entries.sort(comparator);
    }
    private void sortByRegionType(List<Entry> entries) {
        // For a row unit the entries are ordered by column, then row; otherwise by GridCell's
        // natural order.
        if (regions.kind == RegionType.ROW) {
            entries.sort(Comparator.comparing(HiddenSingleExplainer::entryPosition2, GridCell.byColumnThenRow));
        } else {
            entries.sort(Comparator.comparing(HiddenSingleExplainer::entryPosition3));
        }
    }
}
