package com.mimevel.screen;

import android.app.Activity;
import android.os.Bundle;


import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Layout resolver for CongratsKey. It takes the Activity and the saved state Bundle and
 * returns the layout id from resolveLayout.
 */
public final class LayoutResolverFunction implements BiFunction {
    public BiFunction andThen(Function function) {
        return BiFunction.super.andThen(function);
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        return CongratsKey.resolveLayout((Activity) obj, (Bundle) obj2);
    }
}
