/*
 * Untyped BiFunction that casts its two arguments to Activity and Bundle and returns
 * CloudSyncErrorStep's chosen layout id, boxed as an Object.
 */
package com.mimevel.app;

import android.app.Activity;
import android.os.Bundle;

import java.util.function.BiFunction;

public final class ErrorLayoutFunction implements BiFunction {
    @Override
    public final Object apply(Object activity, Object args) {
        return CloudSyncErrorStep.resolveLayout((Activity) activity, (Bundle) args);
    }
}
