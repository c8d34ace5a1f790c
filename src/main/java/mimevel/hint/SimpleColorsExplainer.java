/*
 * Explains a simple colors hint for one digit: a list of chain cells, with each consecutive pair
 * resolved to a region by findRegionWithTwoCells, plus the cells the conclusion names.
 * populateSteps walks the chain one link at a time, widening the chain highlight by one cell per
 * group. It finishes with the full chain linked to the conclusion cells. The alternative
 * walkthrough details the first links, alternates good and bad texts for the rest, and ends with a
 * marker and the conclusion.
 */
package mimevel.hint;

import android.content.Context;

import app.mimevel.util.GridCell;
import app.explanation.SimpleColorsTechnique;
import app.game.ResourceIds;
import app.model.PuzzleState;
import app.model.Region;

import java.util.List;
import java.util.Set;

public class SimpleColorsExplainer extends ExplainerBuilder {
  private final int size;
  private final List cells;
  /**
   * Cells named in the conclusion; they are drawn as chain ends, and their count picks the
   * singular or plural text.
   */
  private final Set values;

  public SimpleColorsExplainer(Context context, PuzzleState puzzle, SimpleColorsTechnique.ColorHint hint) {
    super(context, puzzle, hint);
    size = hint.getDigit();
    cells = hint.getChain();
    values = hint.getCells();
  }

  /**
   * Shows the whole chain with these cells marked and both chain endpoints linked to each of them.
   */
  private void writeCellsHeader() {
    beginGroup();
    addHighlighting(CellChainHighlight.ofEnds(cells, values));
    addFormattedText(ResourceIds.simple_colors_a, regionNumber(size));
    addText(ResourceIds.italics_remark);
    flushGroup();
  }

  /**
   * Region for the link from chain cell index to index + 1; index must be below cells.size() - 1.
   */
  private Region getPairAt(int index) {
    return findRegionWithTwoCells((GridCell) cells.get(index), (GridCell) cells.get(index + 1), size);
  }

  @Override
  protected void populateSteps() {
    beginGroup();
    addRemoveCandidate(size);
    // A two-cell chain uses its own intro; longer chains pass the link count, cells.size() - 1.
    if (cells.size() == 2) {
      addFormattedText(ResourceIds.xy_wing_guardian_intro, regionNumber(size));
    } else {
      addFormattedText(ResourceIds.multi_colors_guardian_intro, cells.size() - 1, regionNumber(size));
    }
    flushGroup();

    int chainCellCount = cells.size();
    for (int i = 0; i < chainCellCount - 1; i++) {
      beginGroup();
      Region region = getPairAt(i);
      // Each link shows its region and the first i + 2 chain cells, so the highlight grows by one
      // cell per group.
      addHighlightings(RegionHighlight.regions(region), CellChainHighlight.ofCount(cells, i + 2));
      String description = getRegionCountName(region);
      // Text is chosen by position, and earlier tests win: for five cells, links 0 to 3 get b, c,
      // further_b and d; with three cells, link 1 is also the last but gets c.
      if (i == 0) {
        if (chainCellCount == 2) {
          addFormattedText(ResourceIds.simple_colors_two, description);
        } else {
          addFormattedText(ResourceIds.simple_colors_b, description);
        }
      } else if (i == 1) {
        addFormattedText(ResourceIds.simple_colors_c, description);
      } else if (i == chainCellCount - 2) {
        addFormattedText(ResourceIds.simple_colors_d, description);
      } else {
        addFormattedText(ResourceIds.simple_colors_further_b, description);
      }
      flushGroup();
    }

    writeCellsHeader();
  }

  @Override
  protected void populateAlternativeSteps() {
    int chainCellCount = cells.size();

    // A two-cell chain gets an extra addendum group first.
    if (chainCellCount == 2) {
      beginGroup();
      addText(ResourceIds.italics_addendum);
      addFormattedText(ResourceIds.simple_colors_alt_two, resourceString(ResourceIds.fishy_alt_sub_same), resourceString(ResourceIds.fishy_alt_sub_different));
      flushGroup();
    }

    beginGroup();
    addRemoveCandidate(size);
    addText(ResourceIds.xwing_alternative_one);
    addFormattedText(ResourceIds.simple_colors_alternative_cont, regionNumber(size));
    flushGroup();

    beginGroup();
    Region region = getPairAt(0);
    addHighlightings(RegionHighlight.regions(region), CellChainHighlight.ofCount(cells, 2));
    addFormattedText(ResourceIds.simple_colors_alternative_first, getRegionCountName(region));
    addFormattedText(ResourceIds.simple_colors_alternative_three, regionNumber(size), getRegionName(region));
    addText(ResourceIds.simple_colors_alternative_four);
    flushGroup();

    beginGroup();
    addText(ResourceIds.alternating_chain_alternative);
    addText(ResourceIds.alternating_chain_cells);
    flushGroup();

    // Longer chains explain links 1 and 2 on their own before the loop over the remaining links.
    if (chainCellCount > 2) {
      beginGroup();
      region = getPairAt(1);
      addHighlightings(RegionHighlight.regions(region), CellChainHighlight.ofCount(cells, 3));
      addFormattedText(ResourceIds.empty_rectangle_first, getRegionCountName(region));
      addFormattedText(ResourceIds.empty_rectangle_chain, regionNumber(size));
      flushGroup();

      beginGroup();
      addText(ResourceIds.hidden_lone_single_alternative);
      addText(ResourceIds.dual_cage_shrink_alternative);
      flushGroup();

      beginGroup();
      addText(ResourceIds.hidden_single_aa_b_cont);
      addText(ResourceIds.alternating_chain_alternative_bad);
      flushGroup();

      beginGroup();
      region = getPairAt(2);
      addHighlightings(RegionHighlight.regions(region), CellChainHighlight.ofCount(cells, 4));
      addFormattedText(ResourceIds.hidden_sets_second, getRegionCountName(region));
      addFormattedText(ResourceIds.empty_rectangle_chain, regionNumber(size));
      addText(ResourceIds.hidden_sets_fourth);
      flushGroup();

      // From link 3 on, odd links get the good text and even links the bad one: link 3 good, link
      // 4 bad.
      for (int i = 3; i < chainCellCount - 1; i++) {
        beginGroup();
        region = getPairAt(i);
        addHighlightings(RegionHighlight.regions(region), CellChainHighlight.ofCount(cells, i + 2));
        if ((i & 1) == 1) {
          addFormattedText(ResourceIds.alternating_chain_good, getRegionCountName(region));
        } else {
          addFormattedText(ResourceIds.alternating_chain_bad, getRegionCountName(region));
        }
        flushGroup();
      }
    }
    // Shows the complete chain once all links are covered.
    if (chainCellCount > 2) {
      beginGroup();
      addHighlighting(CellChainHighlight.ofCount(cells, cells.size()));
      addText(ResourceIds.alternating_chain_jump_one);
      addText(ResourceIds.alternating_chain_jump_two);
      addFormattedText(ResourceIds.alternating_chain_jump_three, regionNumber(size));
      flushGroup();
    }

    writeCellsHeader();

    beginGroup();
    addMarker();
    addFinalStep();
    // Uses the singular text for one conclusion cell; otherwise the names are combined.
    if (values.size() == 1) {
      addFormattedText(ResourceIds.fishy_sub_conclusion_one, regionNumber(size), getSingleCellName(values));
    } else {
      addFormattedText(ResourceIds.fishy_sub_conclusion_many, regionNumber(size), combineCellNames(values, true));
    }
    flushGroup();
  }
}
