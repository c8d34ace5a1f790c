package app.billing.entitlement;

/**
 * Told when a product has just been purchased.
 */
public interface ProductObserver {
    void onChanged();
}
