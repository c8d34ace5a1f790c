package com.mimevel.app;

import j$.util.function.Predicate$_CC;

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
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }
}
