/*
 * Adapts a raw Function to IntUnaryOperator. applyAsInt boxes the incoming int, passes it to the
 * mapper and unboxes the result, so the mapper must return an Integer.
 */
package chart;


import java.util.function.Function;
import java.util.function.IntUnaryOperator;

public final class FunctionIntOperator implements IntUnaryOperator {
    public final Function mapper;

    public FunctionIntOperator(Function function) {
        this.mapper = function;
    }

    public IntUnaryOperator andThen(IntUnaryOperator operator) {
        return IntUnaryOperator.super.andThen(operator);
    }

    @Override
    public final int applyAsInt(int value) {
        // A mapper result that is not an Integer throws ClassCastException, and a null result
        // throws NullPointerException on unboxing.
        return (Integer) this.mapper.apply(value);
    }

    public IntUnaryOperator compose(IntUnaryOperator operator) {
        return IntUnaryOperator.super.compose(operator);
    }
}
