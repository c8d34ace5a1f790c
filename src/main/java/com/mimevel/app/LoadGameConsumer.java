/*
 * Raw Consumer over GameInfo that passes each game to ExportCustomPuzzlesThread.collectGame, along
 * with the captured list, games map and storage. The same three objects are shared across every
 * element it accepts, and an element that is not a GameInfo fails the cast.
 */
package com.mimevel.app;


import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import app.puzzle.GameStorage;
import app.mimevel.storage.GameInfo;

public final class LoadGameConsumer implements Consumer {
    public final List list;
    public final Map games;
    public final GameStorage storage;

    public LoadGameConsumer(List list, Map games, GameStorage storage) {
        this.list = list;
        this.games = games;
        this.storage = storage;
    }

    @Override
    public final void accept(Object obj) {
        ExportCustomPuzzlesThread.collectGame(this.list, this.games, this.storage, (GameInfo) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
