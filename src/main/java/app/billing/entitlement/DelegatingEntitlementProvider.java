/*
 * Forwards each of the five EntitlementProvider calls unchanged to the wrapped delegate. Because
 * the class is abstract, subclasses can override only the calls they change.
 */
package app.billing.entitlement;

import androidx.lifecycle.LifecycleOwner;

public abstract class DelegatingEntitlementProvider implements EntitlementProvider {
    private final EntitlementProvider delegate;

    public DelegatingEntitlementProvider(EntitlementProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public EntitlementLiveData getEntitlement(String productId) {
        return delegate.getEntitlement(productId);
    }

    @Override
    public void connect() {
        delegate.connect();
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public void observe(LifecycleOwner lifecycleOwner, PrimaryColor primaryColor) {
        delegate.observe(lifecycleOwner, primaryColor);
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }
}
