package app.puzzle;

import java.time.Instant;
import java.util.List;

import app.mimevel.storage.PuzzleId;
import app.model.PuzzleState;
import app.model.Level;

/**
 * The puzzles of one family: the built-in ones of a variant and level, or the custom ones of a
 * variant.
 */
public interface GameStorage {
    Level getLevel();

    Instant getModifiedTime(PuzzleId puzzleId);

    PuzzleState getPuzzle(PuzzleId puzzleId);

    PuzzleInfo getPuzzleData(PuzzleId puzzleId);

    List getPuzzles();

    PuzzleInfo saveSolution(PuzzleId puzzleId, String newPuzzleName);

    boolean deleteSolution(PuzzleId puzzleId);
}
