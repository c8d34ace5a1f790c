package app.dlx;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

// A predicate that always evaluates to {@code false}.
public final class NoPrimaryPredicate implements Predicate {
    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    /**
     * isPrimaryObject always returns false, so DancingLinks.createColumn makes every column
     * primary.
     */
    @Override
    public final boolean test(Object object) {
        return DancingLinks.isPrimaryObject(object);
    }
}
