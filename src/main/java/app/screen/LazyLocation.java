package app.screen;

import app.flow.ScreenDefinition;

import java.util.function.Supplier;

/**
 * Abstract implementation of a lazy dialog location,
 * using a Supplier call to delay creation
 * of dialog representation.
 *
 */
public abstract class LazyLocation extends ScreenDefinition {

    /**
     * This constructor never calls the supplier; it only hands it to the builder.
     */
    protected LazyLocation(Supplier factory) {
        super(builder(factory));
    }
}
