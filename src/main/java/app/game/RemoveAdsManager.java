/*
 * Supplies one shared entitlement provider for the single "remove_ads" product. It is built on
 * first request from a ProductConfig and the key from PublicKeys, then reused. Its methods
 * delegate to the inherited provider's getEntitlement, connect and isReady.
 */
package app.game;

import app.billing.entitlement.DelegatingEntitlementProvider;
import app.billing.entitlement.EntitlementLiveData;
import app.billing.entitlement.EntitlementManagerFactory;
import app.billing.entitlement.EntitlementProvider;
import app.billing.entitlement.ProductConfig;

import android.content.Context;

public class RemoveAdsManager extends DelegatingEntitlementProvider
{

    private static RemoveAdsManager instance;

    private RemoveAdsManager(EntitlementProvider provider)
    {
	    super(provider);
    }

    private static EntitlementProvider createClient(Context context)
    {
        return EntitlementManagerFactory.create(context, new ProductConfig(Sets.singletonSet("remove_ads")),
                PublicKeys.getPublicKey(context));
    }

    /**
     * Builds the instance on the first call only; later calls ignore their Context. If PublicKeys
     * throws IllegalStateException, instance stays null and the next call tries again.
     */
    public static RemoveAdsManager getInstance(Context context)
    {
	    if (RemoveAdsManager.instance == null) {
		    RemoveAdsManager.instance = new RemoveAdsManager(RemoveAdsManager.createClient(context));
	    }

        return instance;
    }

    public EntitlementLiveData getRemoveAdsProduct()
    {
        // This id must stay the same string as the one given to ProductConfig in createClient.
        return this.getEntitlement("remove_ads");
    }

    public void refreshPurchases()
    {
        connect();
    }

    /**
     * True from a refresh until the store has answered it.
     */
    public boolean isUpdatingPurchases()
    {
        return !isReady();
    }
}
