/*
 * Adapts UpdateHelper's corruption check to a raw Predicate, so UpdateHelper.deleteCorruptedGames
 * can filter a stream of games with it. test casts each element to GameInfo, so an element of any
 * other type throws ClassCastException.
 */
package com.mimevel.app;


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
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }
}
