/*
 * Builds the step-by-step explanation of a basic fish hint for one digit. The constructor takes
 * one set of line indices from the hint, derives the other set from the board, and collects the
 * intersection cells that still hold the digit. It then checks that both sets have the same
 * length. populateSteps and populateAlternativeSteps emit groups of highlights and texts from
 * these fields, each opened by beginGroup and closed by flushGroup, with byRow choosing the branch
 * in each group.
 */
package mimevel.hint;

import android.content.Context;

import app.mimevel.util.GridCell;
import app.explanation.BasicFishTechnique;
import app.game.ResourceIds;
import app.model.PuzzleState;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class BasicFishExplainer extends SizedExplainerBuilder {
  /**
   * Holds the hint's digit, the candidate value that every check and text in this class refers to.
   */
  private final int digitCount;
  /**
   * True when the hint gives no row indices; the hint's columns are then the base and the rows are
   * derived from the board.
   */
  private final boolean byRow;
  private final int[] firstIndices;
  private final int[] secondIndices;
  private final Set candidateSet;
  private final Set pairs;

  public BasicFishExplainer(Context context, PuzzleState puzzle, BasicFishTechnique.BasicFishHint h) {
    super(context, puzzle, h, h.getSize());

    digitCount = h.getDigit();

    byRow = h.getRowIndices() == null;
    // Only one index list comes from the hint; the other is every line in which those lines still
    // hold the digit. Example: columns 2 and 6 with the digit only in rows 1 and 4 give rows {1,
    // 4}.
    firstIndices = toIntArray(byRow ? matchingFirst(h.getColumnIndices()) : h.getRowIndices());
    secondIndices = toIntArray(byRow ? h.getColumnIndices() : matchingSecond(h.getRowIndices()));

    // Cells named in the conclusion texts and linked by CellLinks.createUnmarked; a single cell
    // selects the singular text.
    candidateSet = h.getCells();

    pairs = buildPairs();

    // Rejects index sets of different sizes; in the example above, a third row holding the digit
    // in column 2 would give three rows against two columns and throw.
    if (firstIndices.length != secondIndices.length) {
      throw new IllegalArgumentException();
    }
  }

  /**
   * For each given row, collects every column in which that row still has the digit; the TreeSet
   * sorts the indices and merges duplicates, so two rows sharing column 4 add it once.
   */
  private Collection matchingSecond(List sourceIndices) {
    int puzzleSize = puzzle.getSize();
    Collection matchingIndices = new TreeSet<>();
    for (Integer sourceIndex : (List<Integer>) sourceIndices) {
      for (int index = 0; index < puzzleSize; index++) {
        if (puzzle.getCellAt(sourceIndex.intValue(), index).hasCandidate(digitCount)) {
          matchingIndices.add(index);
        }
      }
    }

    return matchingIndices;
  }

  /**
   * Crosses every first index with every second index and keeps the intersection cells whose
   * candidates still include the digit; two rows and two columns give at most four cells.
   */
  private Set buildPairs() {
    Set cells = new HashSet<>();
    for (int index1 : firstIndices) {
      for (int index2 : secondIndices) {
        GridCell cell = GridCell.at(index1, index2);
        if (puzzle.getCell(cell).hasCandidate(digitCount)) {
          cells.add(cell);
        }
      }
    }

    return cells;
  }

  /**
   * Mirror of matchingSecond: for each given column, collects every row whose cell in that column
   * still has the digit, sorted and without duplicates.
   */
  private Collection matchingFirst(List sourceIndices) {
    int puzzleSize = puzzle.getSize();
    Collection matchingIndices = new TreeSet<>();
    for (Integer sourceIndex : (List<Integer>) sourceIndices) {
      for (int index = 0; index < puzzleSize; index++) {
        if (puzzle.getCellAt(index, sourceIndex.intValue()).hasCandidate(digitCount)) {
          matchingIndices.add(index);
        }
      }
    }

    return matchingIndices;
  }

  @Override
  protected void populateSteps() {
    // First group shows the base lines; select receives regionSize - 2, so a size-2 fish passes 0
    // together with the _two, _three and _four texts.
    beginGroup();
    if (byRow) {
      addHighlighting(RegionHighlight.columns(secondIndices));
      addFormattedText(
          select(regionSize - 2, ResourceIds.xwing_in_columns_two, ResourceIds.xwing_in_columns_three,
              ResourceIds.xwing_in_columns_four), combineValues(secondIndices));
    } else {
      addHighlighting(RegionHighlight.rows(firstIndices));
      addFormattedText(
          select(regionSize - 2, ResourceIds.xwing_in_rows_two, ResourceIds.xwing_in_rows_three,
              ResourceIds.xwing_in_rows_four), combineCellValues(firstIndices));
    }
    flushGroup();

    // Second group adds the remove-candidate step for the digit and animates the base lines
    // together with the intersection cells.
    beginGroup();
    addRemoveCandidate(digitCount);
    HighlightCells hc = new HighlightCells(pairs);
    if (byRow) {
      addHighlightings(RegionHighlight.animatedColumns(secondIndices), hc);
    } else {
      addHighlightings(RegionHighlight.animatedRows(firstIndices), hc);
    }
    addFormattedText(ResourceIds.xwing_in_columns_fixed_bla, regionNumber(digitCount));
    flushGroup();

    // Third group switches to the other set of lines and links the conclusion cells; the text is
    // singular when exactly one cell is named.
    beginGroup();
    if (byRow) {
      addHighlightings(RegionHighlight.animatedRows(firstIndices), hc, CellLinks.createUnmarked(candidateSet));
    } else {
      addHighlightings(RegionHighlight.animatedColumns(secondIndices), hc, CellLinks.createUnmarked(candidateSet));
    }
    if (candidateSet.size() == 1) {
      addFormattedText(ResourceIds.xwing_row_fixed_candidate_one, regionNumber(digitCount), getSingleCellName(candidateSet));
    } else {
      addFormattedText(ResourceIds.xwing_row_fixed_candidate_many, regionNumber(digitCount),
          combineCellNames(candidateSet, byRow));
    }
    flushGroup();
  }

  @Override
  protected void populateAlternativeSteps() {
    // Alternative walkthrough: text-only introduction groups, then the base lines, their
    // interpretation, the crossing lines, the conclusion cells, and finally a marker with the
    // final step.
    beginGroup();
    addRemoveCandidate(digitCount);
    addText(ResourceIds.xwing_alternative_intro);
    addText(ResourceIds.xwing_alternative_two);
    flushGroup();

    beginGroup();
    addText(ResourceIds.xwing_alternative_of_three);
    addText(ResourceIds.xwing_alternative_one);
    flushGroup();

    beginGroup();
    if (byRow) {
      addHighlightings(RegionHighlight.columns(secondIndices), new HighlightCells(pairs));
      addFormattedText(ResourceIds.xwing_alternative_basic_rows, combineValues(secondIndices));
      addFormattedText(ResourceIds.xwing_alternative_basic_rows_cont_one, regionSize, regionNumber(digitCount));
    } else {
      addHighlightings(RegionHighlight.rows(firstIndices), new HighlightCells(pairs));
      addFormattedText(ResourceIds.xwing_alternative_basic_columns, combineCellValues(firstIndices));
      addFormattedText(ResourceIds.xwing_alternative_basic_columns_cont_one, regionSize, regionNumber(digitCount));
    }
    flushGroup();

    beginGroup();
    if (byRow) {
      addFormattedText(ResourceIds.xwing_alternative_basic_rows_interpretation_one, regionSize);
      addFormattedText(ResourceIds.xwing_alternative_basic_rows_and_columns_two, regionNumber(digitCount));
      addText(ResourceIds.xwing_alternative_basic_rows_and_columns_three);
      addFormattedText(ResourceIds.xwing_alternative_basic_rows_interpretation_many, regionSize);
    } else {
      addFormattedText(ResourceIds.xwing_alternative_basic_columns_interpretation_one, regionSize);
      addFormattedText(ResourceIds.xwing_alternative_basic_rows_and_columns_two, regionNumber(digitCount));
      addText(ResourceIds.xwing_alternative_basic_columns_three);
      addFormattedText(ResourceIds.xwing_alternative_basic_columns_interpretation_many, regionSize);
    }
    flushGroup();

    beginGroup();
    if (byRow) {
      addHighlightings(RegionHighlight.rows(firstIndices), new HighlightCells(pairs));
      addFormattedText(ResourceIds.xwing_alternative_basic_columns_cont_two, combineCellValues(firstIndices));
      addFormattedText(ResourceIds.xwing_alternative_legend_value_in_columns, regionNumber(digitCount));
    } else {
      addHighlightings(RegionHighlight.columns(secondIndices), new HighlightCells(pairs));
      addFormattedText(ResourceIds.xwing_alternative_basic_rows_cont_two, combineValues(secondIndices));
      addFormattedText(ResourceIds.xwing_alternative_legend_value_in_rows, regionNumber(digitCount));
    }
    flushGroup();

    beginGroup();
    if (byRow) {
      addHighlightings(RegionHighlight.rows(firstIndices), new HighlightCells(pairs), CellLinks.createUnmarked(candidateSet));
      addText(ResourceIds.xwing_alternative_basic_columns_last);
    } else {
      addHighlightings(RegionHighlight.columns(secondIndices), new HighlightCells(pairs), CellLinks.createUnmarked(candidateSet));
      addText(ResourceIds.xwing_alternative_basic_rows_last);
    }
    if (candidateSet.size() == 1) {
      addFormattedText(ResourceIds.fishy_sub_conclusion_one, regionNumber(digitCount), getSingleCellName(candidateSet));
    } else {
      addFormattedText(ResourceIds.fishy_sub_conclusion_many, regionNumber(digitCount), combineCellNames(candidateSet, byRow));
    }
    flushGroup();

    beginGroup();
    addMarker();
    addFinalStep();
    addText(ResourceIds.fishy_fin_plural);
    flushGroup();
  }
}
