/*
 * A raw Function that turns an Instant into the LocalDate it falls on in the presenter's time
 * zone, through StatisticsPresenter.instantToDate.
 */
package com.mimevel.screen.stats;

import java.time.Instant;

import java.util.function.Function;

public final class InstantToDateMapper implements Function {
    public final StatisticsPresenter presenter;

    public InstantToDateMapper(StatisticsPresenter statisticsPresenter) {
        presenter = statisticsPresenter;
    }

    public Function andThen(Function other) {
        return Function.super.andThen(other);
    }

    @Override
    public final Object apply(Object obj) {
        // Any input that is not an Instant throws ClassCastException here.
        return StatisticsPresenter.instantToDate(presenter, (Instant) obj);
    }

    public Function compose(Function other) {
        return Function.super.compose(other);
    }
}
