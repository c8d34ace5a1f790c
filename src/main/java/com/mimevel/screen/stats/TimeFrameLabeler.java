/*
 * Raw Function that maps an Integer bar index to getBarLabel of the captured TimeFrame, so labels
 * follow that frame's scope and locale. A null index throws on unboxing.
 */
package com.mimevel.screen.stats;


import java.util.function.Function;

public final class TimeFrameLabeler implements Function {
    public final TimeFrame timeFrame;

    public TimeFrameLabeler(TimeFrame timeFrame) {
        this.timeFrame = timeFrame;
    }

    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public final Object apply(Object p1) {
        return this.timeFrame.getBarLabel(((Integer) p1).intValue());
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
