/*
 * Keeps one EntitlementLiveData per configured product and routes entitlement changes to observers
 * tied to a lifecycle. Construction, observer registration and refreshLiveData all require the
 * main looper, and the constructor allows a single instance per process through a static
 * reference. refreshLiveData asks the subclass's buildEntitlement for a fresh entitlement for each
 * product id and pushes it into the matching live data. notifyProductObservers and notifyObservers
 * call back only observers whose lifecycle is at least STARTED. Observer maps are keyed by
 * observer with its lifecycle as the value, and each entry is removed when that lifecycle reaches
 * onDestroy.
 */
package app.billing.entitlement;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

abstract class BaseEntitlementManager implements EntitlementProvider {
    /**
     * Every constructor call sets this reference, and a non-null previous value makes that call
     * throw.
     */
    private static final AtomicReference instance = new AtomicReference();
    private final logging.Logger logger;
    private final ProductConfig config;
    /**
     * Maps each product id to its EntitlementLiveData, fixed at construction from the config's
     * in-app and subscription ids.
     */
    private final Map liveDataByProduct;
    /**
     * Maps each product id to its own map of ProductObserver to Lifecycle, filled lazily by
     * observeProduct.
     */
    private final Map productObservers = new HashMap();
    /**
     * Maps each PrimaryColor observer to the Lifecycle it was registered with. notifyObservers
     * reads it.
     */
    private final Map lifecycleByObserver = new HashMap();

    BaseEntitlementManager(logging.Logger logger, ProductConfig config) {
        // The main-thread check comes first because building the live data calls
        // LiveData.setValue, which requires the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException();
        }
        if (instance.getAndSet(this) != null) {
            throw new IllegalStateException("Only one instance allowed");
        }
        this.logger = logger;
        this.config = config;
        this.liveDataByProduct = indexEntitlements(config);
    }

    abstract void launchPurchase(Entitlement entitlement, Activity activity);

    abstract Entitlement buildEntitlement(String productId);

    private Map indexEntitlements(ProductConfig config) {
        // Collectors.toMap throws IllegalStateException if an id appears in both lists, so in-app
        // and subscription ids must be distinct. Each value is a new EntitlementLiveData created
        // through EntitlementLiveDataMapper.
        return (Map) Stream.concat(
                        config.getInAppProductIds().stream(),
                        config.getSubscriptionProductIds().stream()
                )
                .collect(
                        Collectors.toMap(
                                Function.identity(),
                                new EntitlementLiveDataMapper(this)
                        )
                );
    }

    /**
     * Static bridge that EntitlementLiveDataMapper uses to reach the private factory method.
     */
    public static EntitlementLiveData entitlementFor(BaseEntitlementManager manager, String productId) {
        return manager.newEntitlementLiveData(productId);
    }

    /**
     * Accessor for the onDestroy callback in observe, which uses it to drop the observer's entry.
     */
    static Map getLifecycleByObserver(BaseEntitlementManager manager) {
        return manager.lifecycleByObserver;
    }

    private EntitlementLiveData newEntitlementLiveData(String str) {
        return new EntitlementLiveData(str, this);
    }

    // Observer -> lifecycle map for one product, created on first use
    private Map getObserversForProduct(String productId) {
        return (Map) productObservers.computeIfAbsent(
                productId, id -> createMap((String) id));
    }

    public static Map newObserverMap(String productId) {
        return createMap(productId);
    }

    /**
     * The product id is not consulted, and each call returns a new empty HashMap.
     */
    private static Map createMap(String ignored) {
        return new HashMap();
    }

    /**
     * For each id the entitlement is built, logged and stored as the live data's new value. An id
     * missing from liveDataByProduct raises AssertionError, which cannot happen while the config
     * returns the same ids it returned at construction.
     */
    private void refreshEntitlements(Set productIdSet) {
        Iterator it = productIdSet.iterator();
        while (it.hasNext()) {
            String productId = (String) it.next();
            Entitlement entitlement = buildEntitlement(productId);
            logger.debug("Entitlement: {}", entitlement);
            EntitlementLiveData entitlementLiveData = (EntitlementLiveData) liveDataByProduct.get(productId);
            if (entitlementLiveData == null) {
                throw new AssertionError();
            }
            entitlementLiveData.updateValue(entitlement);
        }
    }

    @Override
    public EntitlementLiveData getEntitlement(String productId) {
        return (EntitlementLiveData) Objects.requireNonNull((EntitlementLiveData) liveDataByProduct
                .get(productId));
    }

    @Override
    public final void observe(LifecycleOwner lifecycleOwner, PrimaryColor primaryColor) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException();
        }
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        // An owner that is already destroyed is ignored silently, and no entry is added.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // A given observer object may be registered once; a second call throws
        // IllegalArgumentException.
        if (lifecycleByObserver.put(primaryColor, lifecycle) != null) {
            throw new IllegalArgumentException("One lifecycle per observer!");
        }

        // Removes the entry when the lifecycle is destroyed, so entries of destroyed owners are
        // dropped.
        lifecycle.addObserver(new DefaultLifecycleObserver() {
                          @Override
                          public void onDestroy(LifecycleOwner owner) {
                              getLifecycleByObserver(BaseEntitlementManager.this).remove(primaryColor);
                          }
                      }
        );
    }

    ProductConfig getConfig() {
        return config;
    }

    final void notifyProductObservers(String productId) {
        // Only observers registered for this product id are called. An id that nobody observed
        // returns at once.
        Map productObservers = (Map) this.productObservers.get(productId);
        if (productObservers == null) {
            return;
        }
        Iterator it = productObservers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Observers below STARTED are skipped, and they get no later replay of this change.
            if (((Lifecycle) entry.getValue()).getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                ((ProductObserver) entry.getKey()).onChanged();
            }
        }
    }

    /**
     * Passes the flag to every PrimaryColor observer whose lifecycle is at least STARTED.
     */
    final void notifyObservers(boolean primaryColor) {
        for (Map.Entry entry : (Set<Map.Entry>) lifecycleByObserver.entrySet()) {
            if (((Lifecycle) entry.getValue()).getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                ((PrimaryColor) entry.getKey()).onChanged(primaryColor);
            }
        }
    }

    public final void observeProduct(LifecycleOwner owner, String productId, ProductObserver observer) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException();
        }
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // The per-product map is created on first use and is kept even after it becomes empty.
        Map observers = getObserversForProduct(productId);
        // An observer may be registered once per product; a second call for the same product
        // throws.
        if (observers.put(observer, lifecycle) != null) {
            throw new IllegalArgumentException("One lifecycle and product ID per observer!");
        }
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner lifecycleOwner) {
                // The map reference is captured, so removal works without looking up the product
                // again.
                observers.remove(observer);
            }
        });
    }

    final void refreshLiveData() {
        logger.trace("updateLiveData()");
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException();
        }
        // In-app ids are refreshed before subscription ids, and each updateValue notifies the
        // active LiveData observers of that product.
        refreshEntitlements(config.getInAppProductIds());
        refreshEntitlements(config.getSubscriptionProductIds());
    }
}
