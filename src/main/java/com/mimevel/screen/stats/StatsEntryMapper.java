/*
 * Raw Function that passes each Map.Entry, along with the captured TimeFramePresenter, to the
 * static TimeFramePresenter.mapPuzzleEntry. Unlike ChartEntryMapper, it captures the presenter
 * rather than a Context, and other input types throw ClassCastException.
 */
package com.mimevel.screen.stats;


import java.util.Map;
import java.util.function.Function;

public final class StatsEntryMapper implements Function {
    public final TimeFramePresenter screen;

    public StatsEntryMapper(TimeFramePresenter screen) {
        this.screen = screen;
    }

    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public final Object apply(Object p1) {
        return TimeFramePresenter.mapPuzzleEntry(this.screen, (Map.Entry) p1);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
