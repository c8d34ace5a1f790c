/*
 * Predicate adapter whose test passes each Purchase, with the stored manager, to
 * PlayEntitlementManager.matchesPurchase. The and, or and negate methods use the interface
 * defaults, so combined predicates still run that check. An argument that is not a Purchase throws
 * ClassCastException.
 */
package app.billing.entitlement;

import com.android.billingclient.api.Purchase;


import java.util.function.Predicate;

public final class PurchasePredicate implements Predicate {
    public final PlayEntitlementManager manager;

    public PurchasePredicate(PlayEntitlementManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean test(Object obj) {
        return PlayEntitlementManager.matchesPurchase(manager, (Purchase) obj);
    }

    @Override
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    @Override
    public Predicate negate() {
        return Predicate.super.negate();
    }

    @Override
    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }
}
