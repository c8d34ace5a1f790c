/*
 * Consumer adapter that forwards each Purchase, with the stored manager, to
 * PlayEntitlementManager.handlePurchase. An argument of another type throws ClassCastException.
 */
package app.billing.entitlement;

import com.android.billingclient.api.Purchase;


import java.util.function.Consumer;

public final class PurchaseConsumer implements Consumer {
    public final PlayEntitlementManager manager;

    public PurchaseConsumer(PlayEntitlementManager manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(Object obj) {
        PlayEntitlementManager.handlePurchase(manager, (Purchase) obj);
    }

    @Override
    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
