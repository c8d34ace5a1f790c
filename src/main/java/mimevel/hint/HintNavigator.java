/*
 * Steps a puzzle view through a prepared list of hint actions and can put the view back as it was.
 * attach must be called before any step is shown. It stores the view and text flipper and records
 * the view's highlight flags, highlighted digit and marked position, which restoreView applies
 * again later. Each step clears the view and replays every action from the start up to that step.
 * saveState and restoreState carry the step index and the recorded view settings through a Bundle.
 */
package mimevel.hint;

import android.os.Bundle;
import android.widget.TextView;

import com.mimevel.widget.MimevelPuzzleView;
import com.mimevel.widget.FrameFlipper;

import java.util.List;

import app.explanation.Hint;
import app.model.PuzzleState;
import app.mimevel.util.GridCell;

public final class HintNavigator {
    private final PuzzleState puzzle;
    private final Hint hintState;
    private final List<HintAction> steps;
    /**
     * Index of the step last shown; hasPrevious and hasNext compare it with the bounds of steps.
     */
    private int step = 0;
    private MimevelPuzzleView puzzleView;
    private FrameFlipper flipper;
    private boolean highlightDigit;
    private boolean highlightCandidates;
    /**
     * Null when the view had no highlighted digit; saveState then writes no digit key.
     */
    private Integer digit;
    private GridCell markedPosition;

    public HintNavigator(PuzzleState puzzle, Hint hintState, List<HintAction> steps) {
        this.puzzle = puzzle;
        this.hintState = hintState;
        this.steps = steps;
    }

    private void showStep(int index) {
        TextView textView = (TextView) flipper.flip(false, 150L);
        // Each step draws on a new PuzzleState built from puzzle; restoreView puts back puzzle itself.
        clearView(textView);

        // repeat all actions up to the current index
        for (int i = 0; i <= index; ++i) {
            HintAction action = steps.get(i);
            action.attach(puzzleView, textView);
            action.run();
            // Every action runs again so the board is rebuilt, but only the step being shown gets
            // cleanup.
            if (i == index)
                action.cleanup();
        }

        step = index;
    }

    private void clearView(TextView textView) {
        puzzleView.setHighlightedDigit(null);
        puzzleView.setMarkedPosition(null);
        puzzleView.clearOverlay();
        puzzleView.replacePuzzle(new PuzzleState(puzzle));
        textView.setText("");
    }

    public void restoreView() {
        puzzleView.setHighlightCurrentDigit(highlightDigit);
        puzzleView.setHighlightCurrentDigitCandidates(highlightCandidates);
        puzzleView.setHighlightedDigit(digit);
        puzzleView.setMarkedPosition(markedPosition);
        puzzleView.clearOverlay();
        puzzleView.replacePuzzle(puzzle);
    }

    public Hint getHintState() {
        return hintState;
    }

    public boolean hasPrevious() {
        return step > 0;
    }

    public boolean hasNext() {
        // With 4 steps, hasNext is true for steps 0 to 2; an empty list gives false at step 0.
        return step < steps.size() - 1;
    }

    public void refresh() {
        showStep(step);
    }

    public void restoreState(Bundle bundle) {
        step = bundle.getInt("step");
        highlightDigit = bundle.getBoolean("highlightDigit");
        highlightCandidates = bundle.getBoolean("highlightCandidates");
        // digit and markedPosition keep their current values when the bundle lacks their keys.
        if (bundle.containsKey("digit"))
            digit = bundle.getInt("digit");
        int[] position = bundle.getIntArray("markedPosition");
        if (position != null)
            markedPosition = GridCell.at(position[0], position[1]);
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putInt("step", step);
        bundle.putBoolean("highlightDigit", highlightDigit);
        bundle.putBoolean("highlightCandidates", highlightCandidates);
        if (digit != null)
            bundle.putInt("digit", digit);
        if (markedPosition != null)
            bundle.putIntArray("markedPosition", new int[]{markedPosition.row, markedPosition.column});
        return bundle;
    }

    public void attach(MimevelPuzzleView puzzleView, FrameFlipper flipper) {
        this.puzzleView = puzzleView;
        this.flipper = flipper;
        this.highlightDigit = puzzleView.isHighlightCurrentDigit();
        this.highlightCandidates = puzzleView.isHighlightCurrentDigitCandidates();
        this.digit = puzzleView.getHighlightedDigit();
        this.markedPosition = puzzleView.getMarkedPosition();

        if (puzzleView.getPuzzle() == null)
            puzzleView.setPuzzle(puzzle);
        else
            puzzleView.replacePuzzle(puzzle);
        puzzleView.setEnableStateTransitions(true);
    }

    /**
     * showStep does no range check, so callers should test hasPrevious or hasNext first; an index
     * outside steps fails in steps.get.
     */
    public void previous() {
        showStep(step - 1);
    }

    public void next() {
        showStep(step + 1);
    }
}
