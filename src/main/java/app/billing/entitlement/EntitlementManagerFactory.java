/*
 * Each call constructs a new PlayEntitlementManager from the given context, product config and
 * public key.
 */
package app.billing.entitlement;

import android.content.Context;

import java.security.PublicKey;

public abstract class EntitlementManagerFactory {
    public static EntitlementProvider create(Context context, ProductConfig productConfig, PublicKey publicKey) {
        return new PlayEntitlementManager(context, productConfig, publicKey);
    }
}
