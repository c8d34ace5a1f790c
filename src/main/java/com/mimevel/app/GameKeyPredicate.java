/*
 * Wraps a games map as a raw Predicate over PuzzleId and passes each test to
 * ExportCustomPuzzlesThread.shouldExport with the captured map. An element that is not a PuzzleId
 * fails the cast with ClassCastException.
 */
package com.mimevel.app;


import java.util.Map;
import java.util.function.Predicate;

import app.mimevel.storage.PuzzleId;

public final class GameKeyPredicate implements Predicate {
    public final Map games;

    public GameKeyPredicate(Map games) {
        this.games = games;
    }

    @Override
    public final boolean test(Object obj) {
        return ExportCustomPuzzlesThread.shouldExport(this.games, (PuzzleId) obj);
    }

    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }
}
