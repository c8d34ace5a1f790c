/*
 * Adapts TimeFramePresenter.mapVariantEntry into a raw Function, so a stream of Map.Entry values
 * can be mapped together with the captured Context. Any other input type throws
 * ClassCastException.
 */
package com.mimevel.screen.stats;

import android.content.Context;


import java.util.Map;
import java.util.function.Function;

public final class ChartEntryMapper implements Function {
    public final Context context;

    public ChartEntryMapper(Context context) {
        this.context = context;
    }

    /**
     * andThen and compose only re-expose the interface defaults.
     */
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public final Object apply(Object p1) {
        return TimeFramePresenter.mapVariantEntry(this.context, (Map.Entry) p1);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
