/*
 * Purchase state of one product, plus an attempt to start its purchase flow.
 */
package app.billing.entitlement;

import android.app.Activity;

public interface Entitlement {
    boolean tryLaunchPurchase(Activity activity);

    boolean canPurchase();

    boolean isPurchased();

    boolean isActive();

    boolean isExpired();

    boolean isPending();
}
