package app.billing.entitlement;

/**
 * Told when a purchase fails; the flag says whether the item was already owned.
 */
public interface PrimaryColor {
    void onChanged(boolean itemAlreadyOwned);
}
