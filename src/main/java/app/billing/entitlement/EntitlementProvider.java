/*
 * Contract for per-product entitlement live data, connecting and disconnecting, PrimaryColor
 * observers and readiness.
 */
package app.billing.entitlement;

import androidx.lifecycle.LifecycleOwner;

public interface EntitlementProvider {
    EntitlementLiveData getEntitlement(String productId);

    void connect();

    void disconnect();

    void observe(LifecycleOwner lifecycleOwner, PrimaryColor primaryColor);

    boolean isReady();
}
