/*
 * Raw BiFunction that sums two Integer arguments, for use as a merge or reduce step. A null
 * argument throws on unboxing, and the int sum wraps on overflow.
 */
package com.mimevel.screen.stats;


import java.util.function.BiFunction;
import java.util.function.Function;

public final class IntegerAdder implements BiFunction {
    public BiFunction andThen(Function function) {
        return BiFunction.super.andThen(function);
    }

    @Override
    public final Object apply(Object p0, Object p1) {
        return Integer.valueOf(((Integer) p0).intValue() + ((Integer) p1).intValue());
    }
}
