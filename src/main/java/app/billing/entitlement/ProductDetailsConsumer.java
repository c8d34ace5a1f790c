/*
 * Consumer adapter that passes each ProductDetails, together with the stored manager, to
 * PlayEntitlementManager.handleProductDetails. An argument of another type throws
 * ClassCastException.
 */
package app.billing.entitlement;

import com.android.billingclient.api.ProductDetails;


import java.util.function.Consumer;

public final class ProductDetailsConsumer implements Consumer {
    public final PlayEntitlementManager manager;

    public ProductDetailsConsumer(PlayEntitlementManager manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(Object obj) {
        PlayEntitlementManager.handleProductDetails(manager, (ProductDetails) obj);
    }

    @Override
    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
