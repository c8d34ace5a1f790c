/*
 * Casts its argument to Integer and returns ScreenHost.forId, called with the held factory and
 * that id.
 */
package app.flow;

import java.util.function.Function;

public final class IdToScreenFunction implements Function {

    public final ScreenHost factory;

    public IdToScreenFunction(ScreenHost factory) { this.factory = factory; }

    @Override
    public final Object apply(Object id) {
        return ScreenHost.forId(this.factory, (Integer) id);
    }
}
