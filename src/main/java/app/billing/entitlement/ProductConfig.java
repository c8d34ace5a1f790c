package app.billing.entitlement;

import java.util.Collections;
import java.util.Set;

/**
 * The product ids the billing manager handles: one-time (in-app) products and subscriptions.
 */
public final class ProductConfig {
    private final Set inAppProductIds;
    private final Set subscriptionProductIds;

    public ProductConfig(Set inAppProductIds) {
        this.inAppProductIds = inAppProductIds;
        this.subscriptionProductIds = Collections.emptySet();
    }

    public Set getInAppProductIds() {
        return inAppProductIds;
    }

    public Set getSubscriptionProductIds() {
        return subscriptionProductIds;
    }
}
