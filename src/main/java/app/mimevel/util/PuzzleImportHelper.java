package app.mimevel.util;

import android.content.Context;

import app.game.GameVariant;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.mimevel.storage.PuzzleRecord;
import app.model.Puzzle;
import app.model.SudokuVariant;
import app.puzzle.FolderNames;
import codec.PuzzleDecoder;
import solver.PuzzleSolver;

/**
 * Analyses a puzzle brought in from outside: its variant, its unique solution (if any), its id
 * among the custom puzzles and the name it is already saved under (if any).
 */
public class PuzzleImportHelper {
    private final Context context;
    private Puzzle puzzle;
    private Puzzle solution;
    private PuzzleRecord puzzleInfo;
    private PuzzleId puzzleId;
    private String puzzleName;

    public PuzzleImportHelper(Context context) {
        this.context = context;
    }

    /** False when the text is no puzzle. */
    public boolean importPuzzleString(String text) {
        Puzzle decoded;
        try {
            decoded = PuzzleDecoder.decode(text);
        } catch (RuntimeException e) {
            return false;
        }
        return importPuzzle(decoded);
    }

    /** False when the puzzle fits no game variant. */
    public boolean importPuzzle(Puzzle puzzle) {
        GameVariant variant = GameVariant.findByPuzzleType(SudokuVariant.detect(puzzle));
        if (variant == null) {
            return false;
        }
        this.puzzle = puzzle;
        solution = PuzzleSolver.findUniqueSolution(puzzle);
        String family = variant.getDisplayName();
        String folder = FolderNames.sourceToFolder(family);
        puzzleInfo = PuzzleRecord.parse(folder, "", puzzle, solution);
        puzzleId = new PuzzleId(family, puzzleInfo.getKey());
        PuzzleRecord saved = PuzzleDatabase.getInstance(context).findPuzzle(folder, puzzleInfo.getKey());
        puzzleName = saved == null || saved.isReset() ? null : saved.getName();
        return true;
    }

    public Puzzle getPuzzle() {
        return puzzle;
    }

    /** The unique solution, or null when the puzzle has none or several. */
    public Puzzle getSolution() {
        return solution;
    }

    public PuzzleId getPuzzleId() {
        return puzzleId;
    }

    /** The record to save for this puzzle, without a name yet. */
    public PuzzleRecord getPuzzleInfo() {
        return puzzleInfo;
    }

    public boolean hasPuzzleName() {
        return puzzleName != null;
    }

    public String getPuzzleName() {
        return puzzleName;
    }
}
