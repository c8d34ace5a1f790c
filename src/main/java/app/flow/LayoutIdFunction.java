/*
 * Wraps a fixed layout id as a two-argument function. apply casts its arguments to Activity and
 * Bundle and returns ScreenBuilder.layoutIdFor.
 */
package app.flow;

import android.app.Activity;
import android.os.Bundle;

import java.util.function.BiFunction;

public final class LayoutIdFunction implements BiFunction {

    public final int layoutId;

    public LayoutIdFunction(int layoutId) { this.layoutId = layoutId; }

    @Override
    public final Object apply(Object activity, Object bundle) {
        return ScreenBuilder.layoutIdFor(layoutId, (Activity) activity, (Bundle) bundle);
    }

}
