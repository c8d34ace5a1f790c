/*
 * Base for cell overlays. The final draw routes to applyHighlight or applyUnhighlight according to
 * the highlight flag. Both hooks and reset are empty, so subclasses override only what they need,
 * and visibility is left to PuzzleViewHelper.isInteractive with the overlay itself.
 */
package mimevel.hint;

import com.mimevel.widget.MimevelPuzzleView;
import com.mimevel.widget.PuzzleViewHelper;

import app.model.PuzzleState;
import app.render.BoardPainter;

public abstract class CellHighlight implements MimevelPuzzleView.Overlay {
    /**
     * Final, so subclasses cannot bypass the flag dispatch and can only change behaviour through
     * the two hooks.
     */
    @Override
    public final void draw(MimevelPuzzleView.CellPainter cellPainter, PuzzleState puzzle, BoardPainter boardPainter, boolean highlight) {
        if (highlight) {
            applyHighlight(cellPainter, puzzle, boardPainter);
        } else {
            applyUnhighlight(cellPainter, puzzle, boardPainter);
        }
    }

    @Override
    public boolean isVisible() {
        return PuzzleViewHelper.isInteractive(this);
    }

    public void applyHighlight(MimevelPuzzleView.CellPainter cellPainter, PuzzleState puzzle, BoardPainter boardPainter) {
        // Nothing to do.
    }

    public void applyUnhighlight(MimevelPuzzleView.CellPainter cellPainter, PuzzleState puzzle, BoardPainter boardPainter) {
        // Nothing to do.
    }

    public void reset() {
        // Nothing to do.
    }
}
