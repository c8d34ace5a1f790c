/*
 * A puzzle-view overlay that draws by passing its selection set and each draw call's arguments to
 * EnterCustomPuzzlePresenter.applyCandidateHighlight; OverlayDefaults decides whether it is
 * visible.
 */
package com.mimevel.screen;

import com.mimevel.widget.MimevelPuzzleView;
import com.mimevel.widget.OverlayDefaults;

import app.model.PuzzleState;
import app.render.BoardPainter;

import java.util.Set;

public final class SelectionClickListener implements MimevelPuzzleView.Overlay {
    /**
     * Holds the caller's set by reference, so later changes to that set appear on the next draw.
     */
    public final Set selection;

    public SelectionClickListener(Set set) {
        selection = set;
    }

    @Override
    public final void draw(MimevelPuzzleView.CellPainter cellPainter, PuzzleState puzzle2, BoardPainter boardPainter, boolean bl) {
        EnterCustomPuzzlePresenter.applyCandidateHighlight(selection, cellPainter, puzzle2, boardPainter, bl);
    }

    @Override
    public boolean isVisible() {
        return OverlayDefaults.isVisible(this);
    }
}
