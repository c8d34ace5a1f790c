package app.dlx;


import java.util.function.Function;

// A column factory that is used for Map.computeIfAbsent in the
// getOrCreateColumn method.
public final class ColumnFactory implements Function {
    public final DancingLinks links;

    public ColumnFactory(DancingLinks links) {
        this.links = links;
    }

    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    /**
     * Called only when the name has no column yet, so each name gets at most one header. Creation
     * also links a primary column to the root.
     */
    @Override
    public final Object apply(Object obj) {
        return DancingLinks.createColumnFor(this.links, obj);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
