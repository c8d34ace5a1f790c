package com.mimevel.app;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

import app.mimevel.storage.GameInfo;

public final class CorruptedGamePredicate implements Predicate {
    public final UpdateHelper updateHelper;

    public CorruptedGamePredicate(UpdateHelper updateHelper) {
        this.updateHelper = updateHelper;
    }

    @Override
    public final boolean test(Object obj) {
        return UpdateHelper.checkGame(this.updateHelper, (GameInfo) obj);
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
