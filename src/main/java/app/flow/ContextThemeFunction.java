/*
 * Adapts an int theme attribute into a two-argument function. apply casts its arguments to Context
 * and Bundle and returns the themed context built by ScreenBuilder.themeContextFor.
 */
package app.flow;

import android.content.Context;
import android.os.Bundle;

import java.util.function.BiFunction;

public final class ContextThemeFunction implements BiFunction {

    public final int themeId;

    public ContextThemeFunction(int themeId) { this.themeId = themeId; }

    @Override
    public final Object apply(Object context, Object bundle) {
        return ScreenBuilder.themeContextFor(themeId, (Context) context, (Bundle) bundle);
    }

}
