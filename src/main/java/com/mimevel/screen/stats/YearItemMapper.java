/*
 * A raw Function that asks the presenter for a YEAR TimeFrame around each LocalDate input, using
 * the presenter's zone and locale.
 */
package com.mimevel.screen.stats;

import java.time.LocalDate;

import java.util.function.Function;

public final class YearItemMapper implements Function {
    public final StatisticsPresenter presenter;

    public YearItemMapper(StatisticsPresenter statisticsPresenter) {
        presenter = statisticsPresenter;
    }

    public Function andThen(Function other) {
        return Function.super.andThen(other);
    }

    @Override
    public final Object apply(Object obj) {
        // Any input that is not a LocalDate throws ClassCastException at this cast.
        return StatisticsPresenter.createYearFrame(presenter, (LocalDate) obj);
    }

    public Function compose(Function other) {
        return Function.super.compose(other);
    }
}
