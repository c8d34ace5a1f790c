/*
 * Default Entitlement that reports false for every status query and starts a purchase through its
 * manager only when canPurchase is true. Subclasses override the queries, while tryLaunchPurchase
 * stays final.
 */
package app.billing.entitlement;

import android.app.Activity;

abstract class BaseEntitlement implements Entitlement {
    private final BaseEntitlementManager manager;

    BaseEntitlement(BaseEntitlementManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean tryLaunchPurchase(Activity activity) {
        // With the default canPurchase this branch always returns false, so a plain
        // BaseEntitlement never reaches the manager.
        if (!canPurchase()) {
            return false;
        }
        manager.launchPurchase(this, activity);
        return true;
    }

    @Override
    public boolean canPurchase() {
        return false;
    }

    @Override
    public boolean isPurchased() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public boolean isPending() {
        return false;
    }
}
