/*
 * Adapts a task's TaskResult callback into a call to
 * EnterCustomPuzzlePresenter.onSolveResultWithBoards, carrying a presenter, a token and two
 * puzzles fixed at construction.
 */
package com.mimevel.screen;

import java.util.function.Consumer;

import tasks.TaskResult;
import app.model.Puzzle;

public final class DeliveryConsumer implements Consumer<TaskResult> {
    public final EnterCustomPuzzlePresenter owner;
    public final long token;
    public final Puzzle first;
    public final Puzzle second;

    public DeliveryConsumer(EnterCustomPuzzlePresenter owner, long token, Puzzle first, Puzzle second) {
        this.owner = owner;
        this.token = token;
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(TaskResult stats) {
        // The stats argument is the only value that comes from the caller; the other four are
        // passed through unchanged.
        EnterCustomPuzzlePresenter.onSolveResultWithBoards(owner, token, first, second, stats);
    }
}
