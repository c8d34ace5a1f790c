/*
 * Pairs a puzzle state with an optional hint and converts both to and from one tab-separated line:
 * encoded puzzle, encoded state, then the hint's tokens if there is one. parse and serialize share
 * the HintReader and HintWriter token format, and the hint's region indices always refer to the
 * puzzle's own board.
 */
package sudoku.hints;

import app.explanation.Hint;
import app.model.PuzzleState;

public final class TutorialPosition {
    private final PuzzleState puzzle;
    private final Hint step;

    public TutorialPosition(PuzzleState puzzle, Hint step) {
        this.puzzle = puzzle;
        this.step = step;
    }

    public static TutorialPosition parse(String text) {
        HintReader reader = new HintReader(text);
        // Java evaluates arguments left to right, so the first token is the encoded puzzle and the
        // second the encoded state, the order serialize writes them.
        PuzzleState puzzle = PuzzleState.decode(reader.nextString(), reader.nextString());
        Hint step = readStep(puzzle, reader);
        return new TutorialPosition(puzzle, step);
    }

    // The step is optional: text holding only the puzzle yields no step.
    private static Hint readStep(PuzzleState puzzle, HintReader reader) {
        if (!reader.hasMoreTokens()) {
            return null;
        }
        return new HintFactory().createStep(reader, puzzle.getBoard());
    }

    public String serialize() {
        HintWriter writer = new HintWriter();
        writer.writeString(puzzle.getEncodedPuzzle());
        writer.writeString(puzzle.getEncodedState());
        // Without a step only the two puzzle tokens are written, which readStep reads back as a
        // null step.
        if (step != null) {
            new HintEncoder(puzzle.getBoard()).encodeInto(step, writer);
        }
        return writer.getText();
    }

    public Hint getStep() {
        return step;
    }

    public PuzzleState getPuzzle() {
        return puzzle;
    }

    /**
     * Gives the same text as serialize, so it can be passed straight to parse.
     */
    @Override
    public String toString() {
        return serialize();
    }
}
