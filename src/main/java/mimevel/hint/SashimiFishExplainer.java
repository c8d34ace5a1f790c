/*
 * Explains a sashimi fish hint using the fish data supplied by the superclass. The constructor
 * searches the fish's lines for one that holds the digit in exactly one of the crossing lines, and
 * the hint is rejected if none is found. The alternative walkthrough names that line. Both step
 * lists highlight the base lines with the inner and outer cell groups, then add the extra cells
 * and the elimination text.
 */
package mimevel.hint;

import android.content.Context;

import app.explanation.FishTechnique;
import app.game.ResourceIds;
import app.model.PuzzleState;

import java.util.List;

public class SashimiFishExplainer extends FinnedFishExplainer {
  /**
   * -1 marks not found; after the constructor exactly one of the two holds a line index.
   */
  private int rowCandidate = -1;
  private int columnCandidate = -1;

  public SashimiFishExplainer(Context context, PuzzleState puzzle, FishTechnique.FishHint hint) {
    super(context, puzzle, hint);

    // Searches the orientation matching the fish first and falls back to the other only when that
    // search finds nothing.
    if (isColumnBased) {
      columnCandidate = findUniqueFromSecond();
      if (columnCandidate == -1) {
        rowCandidate = findUniqueFromFirst();
      }
    } else {
      rowCandidate = findUniqueFromFirst();
      if (rowCandidate == -1) {
        columnCandidate = findUniqueFromSecond();
      }
    }

    if (rowCandidate == -1 && columnCandidate == -1) {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Returns the first listed column whose cells in the listed rows hold the digit exactly once.
   * Example: rows {1, 5}, columns {3, 7}, digit in (1,3), (5,3) and (5,7) give counts 2 and 1, so
   * 7 is returned.
   */
  private int findUniqueFromSecond() {
    for (Integer column : (List<Integer>) columns) {
      int rowCount = 0;
      for (Integer row : (List<Integer>) rows) {
        if (puzzle.getCellAt(row.intValue(), column.intValue()).hasCandidate(unitIndex)) {
          rowCount++;
        }
      }

      if (rowCount == 1) {
        return column.intValue();
      }
    }

    return -1;
  }

  /**
   * Same search with the roles swapped: returns the first listed row whose cells in the listed
   * columns hold the digit exactly once, or -1.
   */
  private int findUniqueFromFirst() {
    for (Integer row : (List<Integer>) rows) {
      int columnCount = 0;
      for (Integer column : (List<Integer>) columns) {
        if (puzzle.getCellAt(row.intValue(), column.intValue()).hasCandidate(unitIndex)) {
          columnCount++;
        }
      }

      if (columnCount == 1) {
        return row.intValue();
      }
    }

    return -1;
  }

  @Override
  protected void populateSteps() {
    // Index lists are converted to arrays for the region highlight factories.
    int[] rowArray = toIntArray(rows);
    int[] columnArray = toIntArray(columns);

    beginGroup();
    if (isColumnBased) {
      addHighlighting(RegionHighlight.columns(columnArray));
      addFormattedText(select(regionSize - 2, ResourceIds.sfx_in_columns_two, ResourceIds.sfx_in_columns_three,
          ResourceIds.sfx_in_columns_four), combineValues(columnArray));
    } else {
      addHighlighting(RegionHighlight.rows(rowArray));
      addFormattedText(select(regionSize - 2, ResourceIds.sfx_in_rows_two, ResourceIds.sfx_in_rows_three,
          ResourceIds.sfx_in_rows_four), combineCellValues(rowArray));
    }
    flushGroup();

    beginGroup();
    addRemoveCandidate(unitIndex);
    addFormattedText(ResourceIds.xy_wing_common_value_intro, regionNumber(unitIndex));
    flushGroup();

    // The third group shows the inner and outer cells; the fourth repeats them with the extra
    // cells added.
    beginGroup();
    if (isColumnBased) {
      addHighlightings(RegionHighlight.columns(columnArray),
          new CellGroupHighlight(innerCells, outerCells));
    } else {
      addHighlightings(RegionHighlight.rows(rowArray),
          new CellGroupHighlight(innerCells, outerCells));
    }
    addText(ResourceIds.single_block_bridge_b_one);
    addText(ResourceIds.single_block_bridge_b_two);
    flushGroup();

    beginGroup();
    if (isColumnBased) {
      addHighlightings(RegionHighlight.columns(columnArray), new CellGroupHighlight(innerCells, outerCells, extraCells));
    } else {
      addHighlightings(RegionHighlight.rows(rowArray), new CellGroupHighlight(innerCells, outerCells, extraCells));
    }
    addText(ResourceIds.xy_wing_common_value_eliminate);
    flushGroup();
  }

  @Override
  protected void populateAlternativeSteps() {
    int[] rowArray = toIntArray(rows);
    int[] columnArray = toIntArray(columns);

    // Alternative walkthrough: remove-candidate step and introduction, the lines with inner and
    // outer cells, the single-occurrence line found in the constructor, the extra cells, and a
    // closing conclusion group.
    beginGroup();
    addRemoveCandidate(unitIndex);
    addText(ResourceIds.xwing_alternative_one);
    addFormattedText(ResourceIds.simple_colors_alternative_cont, regionNumber(unitIndex));
    flushGroup();

    beginGroup();
    if (isColumnBased) {
      addHighlightings(RegionHighlight.columns(columnArray), new CellGroupHighlight(innerCells, outerCells));
    } else {
      addHighlightings(RegionHighlight.rows(rowArray), new CellGroupHighlight(innerCells, outerCells));
    }
    addText(ResourceIds.sfx_alternative_two);
    addText(
        select(regionSize - 2, ResourceIds.sfx_outside_single_two, ResourceIds.sfx_outside_single_three,
            ResourceIds.sfx_outside_single_four));
    flushGroup();

    beginGroup();
    addText(
        select(regionSize - 2, ResourceIds.sfx_outside_two, ResourceIds.sfx_outside_three,
            ResourceIds.sfx_outside_four));
    // Uses the column text when the constructor found a column, otherwise the row text.
    if (columnCandidate != -1) {
      addFormattedText(ResourceIds.fishy_sub_in_column_one, columnNumber(columnCandidate));
    } else {
      addFormattedText(ResourceIds.fishy_sub_in_row_one, columnNumber(rowCandidate));
    }
    flushGroup();

    beginGroup();
    addText(ResourceIds.fishy_sub_in_both_intro);
    addText(ResourceIds.swordfish_alternative_of_three_cont);
    flushGroup();

    beginGroup();
    if (isColumnBased) {
      addHighlightings(RegionHighlight.columns(columnArray), new CellGroupHighlight(innerCells, outerCells, extraCells));
    } else {
      addHighlightings(RegionHighlight.rows(rowArray), new CellGroupHighlight(innerCells, outerCells, extraCells));
    }
    addText(select(regionSize - 2, ResourceIds.fishy_alt_column_intro_two, ResourceIds.fishy_alt_column_intro_three, ResourceIds.fishy_alt_column_intro_four));
    addText(ResourceIds.fishy_alt_column_intro_cont);
    flushGroup();

    beginGroup();
    addText(ResourceIds.xy_wing_common_value_eliminate);
    addText(select(regionSize - 2, ResourceIds.fishy_alt_column_cont_two, ResourceIds.fishy_alt_column_cont_three, ResourceIds.fishy_alt_column_cont_four));
    flushGroup();

    beginGroup();
    addText(ResourceIds.fishy_alt_column_conclusion);
    flushGroup();

    beginGroup();
    addMarker();
    addFinalStep();
    // Uses the singular conclusion for one extra cell; otherwise the names are combined.
    if (extraCells.size() == 1) {
      addFormattedText(ResourceIds.fishy_sub_conclusion_one, regionNumber(unitIndex), getSingleCellName(extraCells));
    } else {
      addFormattedText(ResourceIds.fishy_sub_conclusion_many, regionNumber(unitIndex), combineCellNames(extraCells, true));
    }
    flushGroup();
  }
}
