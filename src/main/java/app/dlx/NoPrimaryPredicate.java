/*
 * Supplies the column test for DancingLinks.createColumn; test delegates to isPrimaryObject, which
 * returns false, so every created column is primary and linked into the root's list.
 */
package app.dlx;


import java.util.function.Predicate;

// A predicate that always evaluates to {@code false}.
public final class NoPrimaryPredicate implements Predicate {
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public final boolean test(Object object) {
        return DancingLinks.isPrimaryObject(object);
    }
}
