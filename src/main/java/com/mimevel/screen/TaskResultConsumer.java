/*
 * Bridges a Consumer<TaskResult> callback to SolverFragment.AsyncStage.complete for the stage
 * given at construction.
 */
package com.mimevel.screen;

import java.util.function.Consumer;

import tasks.TaskResult;

public final class TaskResultConsumer implements Consumer<TaskResult> {
    public final SolverFragment.AsyncStage stage;

    public TaskResultConsumer(SolverFragment.AsyncStage stage) {
        this.stage = stage;
    }

    @Override
    public void accept(TaskResult value) {
        // Hands over the whole TaskResult; the stage itself unwraps the result.
        SolverFragment.AsyncStage.complete(stage, value);
    }
}
