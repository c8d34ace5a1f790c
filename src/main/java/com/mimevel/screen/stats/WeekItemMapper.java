/*
 * A raw Function that asks the presenter for a WEEK TimeFrame around each LocalDate input, using
 * the presenter's zone and locale.
 */
package com.mimevel.screen.stats;

import java.time.LocalDate;

import java.util.function.Function;

public final class WeekItemMapper implements Function {
    public final StatisticsPresenter presenter;

    public WeekItemMapper(StatisticsPresenter statisticsPresenter) {
        presenter = statisticsPresenter;
    }

    public Function andThen(Function other) {
        return Function.super.andThen(other);
    }

    @Override
    public final Object apply(Object obj) {
        // Any input that is not a LocalDate throws ClassCastException at this cast.
        return StatisticsPresenter.createWeekFrame(presenter, (LocalDate) obj);
    }

    public Function compose(Function other) {
        return Function.super.compose(other);
    }
}
