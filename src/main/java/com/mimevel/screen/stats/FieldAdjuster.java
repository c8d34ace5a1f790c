/*
 * Adapts StatisticsPresenter.adjustField to a raw Function. Each input is cast to LocalDate and
 * returned with the held field set to 1. With a locale's day-of-week field, that is the first day
 * of the date's week.
 */
package com.mimevel.screen.stats;

import java.time.LocalDate;
import java.time.temporal.TemporalField;

import java.util.function.Function;

public final class FieldAdjuster implements Function {
    public final TemporalField field;

    public FieldAdjuster(TemporalField field) {
        this.field = field;
    }

    public Function andThen(Function other) {
        return Function.super.andThen(other);
    }

    @Override
    public final Object apply(Object obj) {
        // Any input that is not a LocalDate throws ClassCastException at this cast.
        return StatisticsPresenter.adjustField(this.field, (LocalDate) obj);
    }

    public Function compose(Function other) {
        return Function.super.compose(other);
    }
}
