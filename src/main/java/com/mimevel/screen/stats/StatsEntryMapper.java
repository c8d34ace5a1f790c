package com.mimevel.screen.stats;

import j$.util.function.Function$_CC;

import java.util.Map;
import java.util.function.Function;

/**
 * Applies TimeFramePresenter.mapPuzzleEntry for the captured presenter to each Map.Entry. Inputs
 * of other types throw ClassCastException.
 */
public final class StatsEntryMapper implements Function {
    public final TimeFramePresenter screen;

    public StatsEntryMapper(TimeFramePresenter screen) {
        this.screen = screen;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object p1) {
        return TimeFramePresenter.mapPuzzleEntry(this.screen, (Map.Entry) p1);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
