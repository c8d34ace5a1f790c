/*
 * Holds a hint cell highlight built from two maps of grid cells to digit sets. applyUnhighlight
 * draws the first map as candidate dots, and applyHighlight draws the second as candidate crosses.
 * The constructor is private, so every instance comes from a factory that fills one map and passes
 * an empty map for the other.
 */
package mimevel.hint;

import com.mimevel.widget.MimevelPuzzleView;

import java.util.Collections;
import java.util.Map;

import app.model.DigitSet;
import app.model.PuzzleState;
import app.render.BoardPainter;
import app.mimevel.util.GridCell;

public class CandidateEdit extends CellHighlight {
    private final Map<GridCell, DigitSet> setDigits;
    private final Map<GridCell, DigitSet> removedCandidates;

    /**
     * Both maps are stored as passed, so a map given to removeCandidates or setDigits is read each
     * time the highlight is drawn.
     */
    private CandidateEdit(Map<GridCell, DigitSet> setDigits, Map<GridCell, DigitSet> removedCandidates) {
        this.setDigits = setDigits;
        this.removedCandidates = removedCandidates;
    }

    public static CandidateEdit removeCandidate(GridCell cell, DigitSet digits) {
        return new CandidateEdit(Collections.emptyMap(), Collections.singletonMap(cell, digits));
    }

    public static CandidateEdit removeCandidates(Map<GridCell, DigitSet> cellDigits) {
        return new CandidateEdit(Collections.emptyMap(), cellDigits);
    }

    public static CandidateEdit setDigit(GridCell cell, DigitSet digits) {
        return new CandidateEdit(Collections.singletonMap(cell, digits), Collections.emptyMap());
    }

    public static CandidateEdit setDigits(Map<GridCell, DigitSet> cellDigits) {
        return new CandidateEdit(cellDigits, Collections.emptyMap());
    }

    @Override
    public void applyUnhighlight(MimevelPuzzleView.CellPainter painter, PuzzleState puzzle, BoardPainter boardPainter) {
        // Walks the keys and looks each value up again; with an empty map, as from the remove
        // factories, nothing is drawn.
        for(GridCell cell : setDigits.keySet())
            painter.drawCandidateDots(cell, setDigits.get(cell));
    }

    @Override
    public void applyHighlight(MimevelPuzzleView.CellPainter painter, PuzzleState puzzle, BoardPainter boardPainter) {
        for(GridCell cell : removedCandidates.keySet())
            painter.drawCandidateCrosses(cell, removedCandidates.get(cell));
    }
}
