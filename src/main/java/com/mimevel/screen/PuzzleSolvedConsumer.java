package com.mimevel.screen;


import java.util.function.Consumer;

import app.model.Puzzle;
import tasks.TaskResult;

/**
 * Passes the TaskResult to EnterCustomPuzzlePresenter together with the puzzle id and puzzle
 * captured here.
 */
public final class PuzzleSolvedConsumer implements Consumer {
    public final EnterCustomPuzzlePresenter screen;
    public final long puzzleId;
    public final Puzzle variant;

    public PuzzleSolvedConsumer(EnterCustomPuzzlePresenter screen, long puzzleId, Puzzle variant) {
        this.screen = screen;
        this.puzzleId = puzzleId;
        this.variant = variant;
    }

    @Override
    public final void accept(Object object) {
        // The argument must be a TaskResult, or the cast throws.
        EnterCustomPuzzlePresenter.onSolveStatusResult(screen, puzzleId, variant, (TaskResult)object);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
