/*
 * Builds the explanation of a naked single, the value the hint places in one cell. The constructor
 * reads the cell's row, column and area and groups the solved cells in them by value. It then
 * checks that these values, together with the hint value, account for every value of the puzzle.
 * The steps show these regions with their values cycling. The alternative walkthrough also uses
 * the cells left with one candidate on a separately recomputed state, and ends with a step that
 * writes the value into the live puzzle.
 */
package mimevel.hint;

import android.content.Context;

import app.mimevel.util.GridCell;
import app.explanation.NakedSingleTechnique;
import app.game.ResourceIds;
import app.model.PuzzleState;
import app.model.Region;
import app.model.RegionType;
import app.model.SudokuVariant;

import java.util.stream.Collectors;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

public class NakedSingleExplainer extends ExplainerBuilder {
  private final int size;
  private final GridCell cell;
  private final TreeMap candidatesByValue;
  private final Region[] options;
  private final boolean unique;
  private final Set candidates;

  public NakedSingleExplainer(Context context, PuzzleState puzzle, NakedSingleTechnique.NakedSingleHint hint) {
    super(context, puzzle, hint);

    // Holds the value the hint places in the cell.
    size = hint.getValue();
    cell = hint.getCell();
    options = puzzle.getCell(cell).getRegions();
    unique = isUnique();

    candidatesByValue = groupByValue(puzzle, options);
    candidates = collectCandidates(puzzle);
    // Later steps index options as row, column and area, so any other order is rejected.
    if (options[0].kind != RegionType.ROW || options[1].kind != RegionType.COLUMN || options[2].kind != RegionType.AREA) {
      throw new IllegalStateException();
    }

    // The placed value must not already be solved in any of the three regions.
    if (candidatesByValue.get(size) != null) {
      throw new IllegalArgumentException();
    }

    // Adds the target cell itself under its value, so the map covers the answer too.
    candidatesByValue.put(size, Collections.singleton(cell));

    // Unless the cell is already determined, every value must now appear: with getSize() 9, eight
    // values seen in the regions plus the placed one give nine keys.
    if (!unique && candidatesByValue.size() != puzzle.getSize()) {
      throw new IllegalStateException();
    }
  }

  public static Set newCellSet(Integer value) {
    return createEmptySet(value);
  }

  public static boolean isSingleCandidate(PuzzleState.Cell cell) {
    return hasSingleValue(cell);
  }

  private Set collectCandidates(PuzzleState puzzle) {
    // Candidates are recomputed on a new PuzzleState built from the puzzle, not on the given one.
    PuzzleState copy = new PuzzleState(puzzle);
    copy.updateCandidates();

    // cells of the updated copy that are left with a single candidate
    return (Set) copy.getCells().stream()
        .filter(new SingleCandidatePredicate())
        .map(PuzzleState.Cell::getPosition)
        .collect(Collectors.toSet());
  }

  /**
   * Maps each solved value to the set of solved cells holding it across the regions. A cell in
   * both the row and the area is added twice, but the HashSet keeps it once, and the TreeMap keeps
   * the values in ascending order.
   */
  private TreeMap groupByValue(PuzzleState puzzle, Region[] regions) {
    TreeMap map = new TreeMap();
    for (Region region : regions) {
      for (GridCell cell : region) {
        PuzzleState.Cell option = puzzle.getCell(cell);
        if (option.isSolved()) {
          Set set = (Set)map.computeIfAbsent(option.getValue(), key -> newCellSet((Integer) key));
          set.add(cell);
        }
      }
    }

    return map;
  }

  private boolean isUnique() {
    return puzzle.getCell(cell).isDetermined();
  }

  private static boolean hasSingleValue(PuzzleState.Cell cell) {
    return (cell.getCandidates()).size() == 1;
  }

  private static Set createEmptySet(Integer __) {
    return new HashSet();
  }

  @Override
  protected void populateSteps() {
    beginGroup();
    addHighlighting(CyclingHighlight.cellCycle(cell));
    addFormattedText(ResourceIds.naked_single_cell_a_one_a_cont, getCellName(cell));
    flushGroup();

    // The region walkthrough is skipped when the cell is already determined.
    if (!unique) {
      beginGroup();
      addHighlightings(RegionHighlight.regions(options),
          CyclingHighlight.cellCycle(0, cell), CyclingHighlight.cyclingCells(candidatesByValue.values()));
      addFormattedText(ResourceIds.naked_single_cell_c_one, options.length);
      addText(ResourceIds.naked_single_cell_c_cont);
      addFormattedText(ResourceIds.naked_single_cell_a_b_cont_conclusion, regionNumber(size));
      flushGroup();
    }
  }

  @Override
  protected void populateAlternativeSteps() {
    // The alternative walkthrough supports only standard puzzles with an undetermined cell;
    // anything else throws IllegalStateException.
    if (puzzle.getVariant() != SudokuVariant.STANDARD) {
      throw new IllegalStateException();
    }

    if (unique) {
      throw new IllegalStateException();
    }

    beginGroup();
    addText(ResourceIds.xwing_alternative_one);
    flushGroup();

    beginGroup();
    addHighlighting(CyclingHighlight.cellCycle(cell));
    addFormattedText(ResourceIds.naked_single_cell_explore_first_again, getCellName(cell));
    flushGroup();

    // Row, column and area are shown one per group, relying on the order checked in the
    // constructor.
    beginGroup();
    addHighlightings(RegionHighlight.regions(options[0]), CyclingHighlight.cellCycle(0, cell));
    addFormattedText(ResourceIds.naked_single_cell_explore_row, getRegionIndex(options[0]));
    flushGroup();

    beginGroup();
    addHighlightings(RegionHighlight.regions(options[1]), CyclingHighlight.cellCycle(0, cell));
    addFormattedText(ResourceIds.naked_single_cell_explore_column, getRegionIndex(options[1]));
    flushGroup();

    beginGroup();
    addHighlightings(RegionHighlight.regions(options[2]), CyclingHighlight.cellCycle(0, cell));
    addFormattedText(ResourceIds.naked_single_cell_explore_area, getRegionIndex(options[2]));
    flushGroup();

    beginGroup();
    addHighlightings(RegionHighlight.regions(options), CyclingHighlight.cellCycle(0, cell), CyclingHighlight.cyclingCells(candidatesByValue.values()));
    addText(ResourceIds.naked_single_cell_c_cont);
    addFormattedText(ResourceIds.naked_single_cell_a_b_cont_conclusion, regionNumber(size));
    flushGroup();

    beginGroup();
    addMarker();
    addFinalStep();
    addFormattedText(ResourceIds.marker_explain_one, regionNumber(size), getCellName(cell));
    addText(ResourceIds.marker_explain_two);
    flushGroup();

    // The final group highlights the cells found by collectCandidates and queues the step that
    // writes the value into the puzzle.
    beginGroup();
    addHighlighting(CyclingHighlight.cyclingSets(candidates));
    addStep(new PuzzleUpdateAction());
    addText(ResourceIds.marker_perform_one);
    addText(ResourceIds.marker_perform_two);
    flushGroup();
  }

  static GridCell getCell(NakedSingleExplainer hp) {
    return hp.cell;
  }

  /**
   * Inner class, so run can reach the explainer's cell; it applies that cell in the view's current
   * puzzle and then refreshes its candidates.
   */
  private class PuzzleUpdateAction extends HintAction {
    @Override
    public void run() {
      PuzzleState puzzle = puzzleView.getPuzzle();
      PuzzleState.Cell cell = puzzle.getCell(getCell(NakedSingleExplainer.this));
      cell.apply();
      puzzle.updateCandidates();
    }
  }
}
