package app.flow;

import android.content.Context;
import android.os.Bundle;

import java.util.function.BiFunction;
import java.util.function.Supplier;

/**
 * Turns a Supplier into the BiFunction shape that ScreenDefinition uses for presenter factories.
 * ScreenBuilder.presenterFrom receives the context and states but ignores them, and casts
 * supplier.get() to Presenter.
 */
public final class PresenterSupplierFunction implements BiFunction<Context, Bundle, Presenter> {

    public final Supplier supplier;

    public PresenterSupplierFunction(Supplier supplier) { this.supplier = supplier; }

    @Override
    public final Presenter apply(Context context, Bundle states) {
        return ScreenBuilder.presenterFrom(supplier, context, states);
    }

}
