/*
 * Raw Function that looks up each Integer key through SummaryAdapter.getCount with the captured
 * map. The map is held by reference and passed on every call, so later changes to it are seen.
 */
package com.mimevel.screen.stats;


import java.util.Map;
import java.util.function.Function;

public final class MapLookup implements Function {
    public final Map map;

    public MapLookup(Map map) {
        this.map = map;
    }

    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public final Object apply(Object p1) {
        return SummaryAdapter.getCount(this.map, (Integer) p1);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
