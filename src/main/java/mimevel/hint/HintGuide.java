/*
 * Fixed walkthrough that is not tied to any hint, so only the alternative step list exists and
 * populateSteps throws. The steps run in order: intro, clearing marks, cycling rows, then columns,
 * then areas, a marker followed by applying every cell, and finally clearing marks again.
 */
package mimevel.hint;

import android.content.Context;

import app.game.ResourceIds;
import app.model.PuzzleState;

public class HintGuide extends ExplainerBuilder
{
    public HintGuide(Context context, PuzzleState puzzle)
    {
        // No hint is passed, since no single technique is explained.
        super(context, puzzle, null);
    }

    @Override protected void populateSteps()
    {
        // Callers must use the alternative steps for this guide.
        throw new UnsupportedOperationException();
    }

    @Override protected void populateAlternativeSteps()
    {
        beginGroup();
        addText(ResourceIds.guide_intro);
        addText(ResourceIds.guide_intro_details);
        flushGroup();

        beginGroup();
        addStep(new ClearMarksAction());
        addText(ResourceIds.guide_clear_marks);
        addText(ResourceIds.guide_clear_marks_details);
        flushGroup();

        beginGroup();
        addHighlighting(CyclingRegionHighlight.rowCycle(puzzle));
        addText(ResourceIds.guide_rows);
        addText(ResourceIds.guide_rows_details);
        flushGroup();

        beginGroup();
        addHighlighting(CyclingRegionHighlight.columnCycle(puzzle));
        addText(ResourceIds.guide_columns);
        addText(ResourceIds.guide_columns_details);
        flushGroup();

        beginGroup();
        addHighlighting(CyclingRegionHighlight.areaCycle(puzzle));
        addText(ResourceIds.guide_areas);
        addText(ResourceIds.guide_areas_details);
        addText(ResourceIds.guide_areas_more);
        flushGroup();

        beginGroup();
        // The marker is placed right before the step that applies all cells.
        addMarker();
        addStep(new ApplyAllAction());
        addText(ResourceIds.guide_apply);
        flushGroup();

        beginGroup();
        addStep(new ClearMarksAction());
        addText(ResourceIds.guide_finish);
        addText(ResourceIds.guide_finish_details);
        flushGroup();
    }

    private static final class ApplyAllAction extends HintAction
    {
        @Override public void run()
        {
            // Works on the puzzle taken from the view at run time, not the one given to the
            // constructor.
            PuzzleState puzzle = puzzleView.getPuzzle();
            for (PuzzleState.Cell c : puzzle.getCells()) {
                // apply is called on every cell of the puzzle, solved or not.
                c.apply();
            }
        }
    }

    private static final class ClearMarksAction extends HintAction
    {
        @Override public void run()
        {
            puzzleView.getPuzzle().clearMarks();
        }
    }
}
