package app.explanation;

import app.mimevel.util.GridCell;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Used by eliminatedCells with removeIf. It matches, and so removes, cells that share no candidate
 * with the chosen union.
 */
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
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }
}
