/*
 * Builds the walk-throughs for a full-house hint from the hint's region, cell and digit index. The
 * main sequence highlights the region, then shows the region together with CellLinks.marked for
 * the cell and the digit text. The alternative spreads the same facts over four groups and ends by
 * applying the hint.
 */
package mimevel.hint;

import android.content.Context;

import app.explanation.FullHouseTechnique.FullHouseHint;
import app.game.ResourceIds;
import app.model.PuzzleState;
import app.model.Region;
import app.mimevel.util.GridCell;

public class FullHouseExplainer extends ExplainerBuilder {
    private final int valueIndex;
    private final GridCell cell;
    private final Region region;

    public FullHouseExplainer(Context context, PuzzleState puzzle, FullHouseHint explanation) {
        super(context, puzzle, explanation);
        valueIndex = explanation.getValue();
        cell = explanation.getCell();
        region = explanation.getUnit();
    }

    @Override
    protected void populateSteps() {
        // A highlight plus two text pieces gives two actions, so this group becomes a
        // CompositeAction.
        beginGroup();
        addHighlighting(RegionHighlight.regions(region));
        addFormattedText(ResourceIds.fullHouseRegionFormat,
                getRegionCountName(region));
        addFormattedText(ResourceIds.fullHouseRegionTypeFormat,
                getRegionName(region));
        flushGroup();

        beginGroup();
        addHighlightings(
                RegionHighlight.regions(region),
                CellLinks.marked(cell));
        addText(ResourceIds.fullHouseCellText);
        addFormattedText(ResourceIds.fullHouseDigitFormat,
                regionNumber(valueIndex));
        flushGroup();
    }

    @Override
    protected void populateAlternativeSteps() {
        // Text only, so the group's single TextHintStep becomes the step directly.
        beginGroup();
        addText(ResourceIds.alternativeIntro);
        addFormattedText(ResourceIds.fullHouseAlternativeRegionFormat,
                getRegionCountName(region));
        flushGroup();

        beginGroup();
        addHighlighting(RegionHighlight.regions(region));
        addFormattedText(ResourceIds.fullHouseRegionTypeFormat,
                getRegionName(region));
        addText(ResourceIds.fullHouseAlternativeText);
        flushGroup();

        beginGroup();
        addText(ResourceIds.fullHouseCellText);
        addFormattedText(ResourceIds.fullHouseDigitFormat,
                regionNumber(valueIndex));
        flushGroup();

        beginGroup();
        // The refresh and apply actions come before the conclusion text within this last group.
        addMarker();
        addFinalStep();
        addText(ResourceIds.fullHouseConclusion);
        flushGroup();
    }
}
