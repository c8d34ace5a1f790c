/*
 * Tracks which configured products are available, bought or pending through Google Play Billing.
 * connect opens the client if needed, then queries product details and after them the in-app
 * purchases; updating stays true over that whole chain, so isReady is false until the purchase
 * query answers or setup fails. The static handle and match methods take the manager as a
 * parameter and write its private map and sets. Purchase updates from the billing flow arrive in
 * onPurchasesUpdated, which reports newly bought products to product observers and failures to the
 * other observers. Entitlements are built as snapshots of these sets.
 */
package app.billing.entitlement;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The billing manager on Google Play Billing. Purchases count only when their signature verifies
 * against the app's public key.
 */
final class PlayEntitlementManager extends BaseEntitlementManager implements PurchasesUpdatedListener {
    private static final logging.Logger log = logging.LoggerFactory.getLogger("PlayEntitlementManager");
    private final BillingClient client;
    private final PublicKey publicKey;
    /**
     * Keyed by product id; a key here marks the product as available in buildEntitlement and
     * supplies the details that launchPurchase sends.
     */
    private final Map<String, ProductDetails> productDetails = new HashMap<>();
    /**
     * Product ids from purchases in the PURCHASED state; pending holds those in PENDING, and a
     * purchase in any other state lands in neither set.
     */
    private final Set<String> purchased = new HashSet<>();
    private final Set<String> pending = new HashSet<>();
    /**
     * True from connect until the purchase query answers or setup fails.
     */
    private boolean updating;

    PlayEntitlementManager(Context context, ProductConfig config, PublicKey publicKey) {
        super(log, config);
        this.publicKey = publicKey;
        // Pending purchases are enabled so the library can report PENDING purchases, which
        // handlePurchase records.
        this.client = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
    }

    static void handleProductDetails(PlayEntitlementManager manager, ProductDetails details) {
        manager.productDetails.put(details.getProductId(), details);
    }

    static void handlePurchase(PlayEntitlementManager manager, Purchase purchase) {
        // Every product id in one purchase gets that purchase's state.
        for (String productId : purchase.getProducts()) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                manager.purchased.add(productId);
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                manager.pending.add(productId);
            }
        }
    }

    /**
     * A purchase matches when it names a configured product and its signature verifies.
     */
    static boolean matchesPurchase(PlayEntitlementManager manager, Purchase purchase) {
        ProductConfig config = manager.getConfig();
        // One configured id is enough, so a purchase naming several products matches if any of
        // them is configured.
        boolean known = purchase.getProducts().stream().anyMatch(
                id -> config.getInAppProductIds().contains(id) || config.getSubscriptionProductIds().contains(id));
        // The signature check only runs for purchases that name a known product.
        return known && manager.verify(purchase);
    }

    static QueryProductDetailsParams.Product mapProductId(String productType, String productId) {
        return QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build();
    }

    private boolean verify(Purchase purchase) {
        try {
            // Checks an RSA signature with SHA-1 over the exact UTF-8 bytes of the purchase JSON,
            // against the Base64-decoded signature.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey);
            signature.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            log.warn("Purchase signature check failed: {}", e.toString());
            // Any failure, including malformed Base64 or a bad key, counts as not verified rather
            // than propagating.
            return false;
        }
    }

    @Override
    public void connect() {
        // Set before the ready check so isReady reports false during the refresh even when the
        // connection already exists.
        updating = true;
        if (client.isReady()) {
            queryProducts();
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProducts();
                } else {
                    log.warn("Billing setup failed: {}", result.getResponseCode());
                    // On failed setup the client is not ready, so isReady stays false after
                    // updating is cleared.
                    updating = false;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged; the next connect call starts a new one.
                log.debug("Billing service disconnected");
            }
        });
    }

    private void queryProducts() {
        // In-app ids are tagged INAPP and subscription ids SUBS, then concatenated into a single
        // details request.
        List<QueryProductDetailsParams.Product> products = (List) Stream.concat(
                getConfig().getInAppProductIds().stream().map(new ProductIdMapper(BillingClient.ProductType.INAPP)),
                getConfig().getSubscriptionProductIds().stream().map(new ProductIdMapper(BillingClient.ProductType.SUBS)))
                .collect(Collectors.toList());
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, details) -> {
                    // Details are stored whatever the result code, and the purchase query always
                    // follows, so details are loaded before purchases are read.
                    details.forEach(new ProductDetailsConsumer(this));
                    queryPurchases(BillingClient.ProductType.INAPP);
                });
    }

    private void queryPurchases(String productType) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                (result, purchases) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The sets are cleared only on success, so a failed query keeps the
                        // earlier state, while a successful one drops purchases no longer
                        // returned.
                        purchased.clear();
                        pending.clear();
                        purchases.stream().filter(new PurchasePredicate(this)).forEach(new PurchaseConsumer(this));
                    }
                    // Cleared and published whether or not the query succeeded, so isReady can
                    // turn true after a failed query.
                    updating = false;
                    refreshLiveData();
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            // A snapshot lets newly bought ids be found: before {a} and after {a, b} notifies
            // observers of b only. The sets are not cleared here, so updates add to the earlier
            // state.
            Set<String> before = new HashSet<>(purchased);
            purchases.stream().filter(new PurchasePredicate(this)).forEach(new PurchaseConsumer(this));
            // Live data is refreshed before product observers run, so they see the new state.
            refreshLiveData();
            for (String productId : purchased) {
                if (!before.contains(productId)) {
                    notifyProductObservers(productId);
                }
            }
        } else if (code != BillingClient.BillingResponseCode.USER_CANCELED) {
            // A user cancel stays silent; any other failure, including OK with a null list,
            // notifies observers with whether the item was already owned.
            notifyObservers(code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
        }
    }

    @Override
    public void disconnect() {
        client.endConnection();
    }

    @Override
    public boolean isReady() {
        // Ready needs both a live connection and no refresh in progress.
        return client.isReady() && !updating;
    }

    @Override
    void launchPurchase(Entitlement entitlement, Activity activity) {
        // The cast holds for entitlements made by buildEntitlement of this manager.
        ProductDetails details = productDetails.get(((PlayEntitlement) entitlement).productId);
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(SingletonLists.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
                .build();
        BillingResult result = client.launchBillingFlow(activity, params);
        // Only a failure to start the flow is reported here; the flow's outcome arrives in
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            notifyObservers(result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
        }
    }

    @Override
    Entitlement buildEntitlement(String productId) {
        // The flags are copied now, so later changes to the sets need a freshly built entitlement.
        return new PlayEntitlement(this, productId, productDetails.containsKey(productId),
                purchased.contains(productId), pending.contains(productId));
    }

    private static final class PlayEntitlement extends BaseEntitlement {
        final String productId;
        private final boolean available;
        private final boolean purchased;
        private final boolean pending;

        PlayEntitlement(BaseEntitlementManager manager, String productId, boolean available, boolean purchased, boolean pending) {
            super(manager);
            this.productId = productId;
            this.available = available;
            this.purchased = purchased;
            this.pending = pending;
        }

        @Override
        public boolean canPurchase() {
            // Purchasable only once details are loaded and the product is neither bought nor
            // pending.
            return available && !purchased && !pending;
        }

        @Override
        public boolean isPurchased() {
            return purchased;
        }

        @Override
        public boolean isActive() {
            // Being active is the same as being purchased here; nothing tracks expiry.
            return purchased;
        }

        @Override
        public boolean isPending() {
            return pending;
        }

        @Override
        public String toString() {
            return "PlayEntitlement{productId='" + productId + "', purchased=" + purchased + ", pending=" + pending + '}';
        }
    }
}
