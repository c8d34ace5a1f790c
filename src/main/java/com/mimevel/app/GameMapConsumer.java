/*
 * Raw Consumer that hands each PuzzleId to ExportCustomPuzzlesThread.exportPuzzle, together with
 * the captured games map and storage. The map and storage are fixed at construction and shared by
 * every call.
 */
package com.mimevel.app;


import java.util.Map;
import java.util.function.Consumer;

import app.puzzle.GameStorage;
import app.mimevel.storage.PuzzleId;

public final class GameMapConsumer implements Consumer {
    public final Map games;
    public final GameStorage storage;

    public GameMapConsumer(Map games, GameStorage storage) {
        this.games = games;
        this.storage = storage;
    }

    @Override
    public final void accept(Object obj) {
        ExportCustomPuzzlesThread.exportPuzzle(this.games, this.storage, (PuzzleId) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
