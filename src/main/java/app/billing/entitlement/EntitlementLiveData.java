/*
 * Holds the current Entitlement for one product id. It starts from a placeholder whose queries all
 * report false, and it hands product observers to the manager instead of LiveData's own observer
 * list.
 */
package app.billing.entitlement;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import java.util.Objects;

public final class EntitlementLiveData extends LiveData<Entitlement> {
    private final BaseEntitlementManager manager;
    private final String productId;

    EntitlementLiveData(String productId, BaseEntitlementManager manager) {
        this.productId = productId;
        this.manager = manager;
        // Calling setValue in the constructor works because the manager builds these only on the
        // main looper. Starting with a non-null value keeps getValue's null check from firing
        // before the first refresh.
        InitialEntitlement initialEntitlement = new InitialEntitlement(manager);
        setValue(initialEntitlement);
    }

    @Override
    public Entitlement getValue() {
        Entitlement entitlement = super.getValue();
        Objects.requireNonNull(entitlement);
        return entitlement;
    }

    /**
     * Registers with the manager's per-product map. Such observers are called by
     * notifyProductObservers, not by setValue.
     */
    public void observe(LifecycleOwner lifecycleOwner, ProductObserver productObserver) {
        manager.observeProduct(lifecycleOwner, productId, productObserver);
    }

    void updateValue(Entitlement entitlement) {
        setValue(entitlement);
    }

    private static final class InitialEntitlement extends BaseEntitlement {
        public InitialEntitlement(BaseEntitlementManager baseEntitlementManager) {
            super(baseEntitlementManager);
        }

        public String toString() {
            return "InitialEntitlement{}";
        }
    }

    public String toString() {
        // Uses super.getValue() so that toString does not throw on a null value.
        return "EntitlementLiveData{productId='" + productId + "', value=" + super.getValue() + '}';
    }
}
