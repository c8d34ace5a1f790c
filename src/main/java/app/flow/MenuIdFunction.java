/*
 * Wraps a fixed menu id as a two-argument function. apply casts its arguments to Activity and
 * Bundle and returns ScreenBuilder.menuIdFor.
 */
package app.flow;

import android.app.Activity;
import android.os.Bundle;

import java.util.function.BiFunction;

public final class MenuIdFunction implements BiFunction {

    public final int menuId;

    public MenuIdFunction(int menuId) { this.menuId = menuId; }

    @Override
    public final Object apply(Object activity, Object bundle) {
        return ScreenBuilder.menuIdFor(menuId, (Activity) activity, (Bundle) bundle);
    }

}
