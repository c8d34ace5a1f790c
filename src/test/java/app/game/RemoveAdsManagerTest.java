/*
 * Tests RemoveAdsManager's remove-ads entitlement. With no owned purchases it can be bought, and
 * an owned purchase whose signature does not verify does not count as owned.
 */
package app.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.billing.entitlement.Entitlement;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsManagerTest {

    @Test
    public void unpaidUserCanLaunchThePurchase() {
        RemoveAdsManager manager = RemoveAdsManager.getInstance(RuntimeEnvironment.getApplication());
        manager.refreshPurchases();
        // Updating has finished by the time refreshPurchases returns, so the entitlement value
        // read next is current.
        assertFalse(manager.isUpdatingPurchases());
        Entitlement removeAds = manager.getRemoveAdsProduct().getValue();
        assertFalse(removeAds.isPurchased());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(removeAds.tryLaunchPurchase(activity));
    }

    @Test
    public void purchaseWhoseSignatureDoesNotVerifyIsNotOwned() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RemoveAdsManager manager = RemoveAdsManager.getInstance(context);
        // A single owned remove_ads purchase whose signature string does not verify against its
        // JSON.
        BillingClient.setOwnedPurchases(Collections.singletonList(
                new Purchase("{\"productIds\":[\"remove_ads\"],\"purchaseState\":0}", "c2lnbmF0dXJl")));
        try {
            manager.refreshPurchases();
            Entitlement removeAds = manager.getRemoveAdsProduct().getValue();
            assertFalse(removeAds.isPurchased());
            assertTrue(removeAds.canPurchase());
        } finally {
            // The owned list set through BillingClient is static. It is emptied again even when an
            // assertion fails, so other tests see no owned purchases.
            BillingClient.setOwnedPurchases(Collections.emptyList());
        }
    }
}
