/*
 * Adapts a subset search state into a Predicate. test casts its argument to GridCell, so any other
 * type throws ClassCastException. It is true only when that cell's candidates share no digit with
 * the state's candidate union.
 */
package app.explanation;

import app.mimevel.util.GridCell;


import java.util.function.Predicate;

public final class SubsetFilter implements Predicate {
    public final SubsetStrategy.SubsetState state;

    public SubsetFilter(SubsetStrategy.SubsetState state) {
        this.state = state;
    }

    @Override
    public final boolean test(Object o) {
        return SubsetStrategy.SubsetState.isViable(this.state, (GridCell) o);
    }

    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }
}
