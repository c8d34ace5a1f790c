/*
 * Keeps listeners for individual SKUs and for purchases, each tied to the Lifecycle it was
 * registered with, and calls only those whose lifecycle is at least STARTED. The constructor must
 * run on the main thread, allows one instance at a time and hands itself to the billing client.
 * updateLiveData2 walks the client's in-app SKU ids and then its subscription ids, attaching an
 * observer made by the subclass to each SKU's live data. Subclasses call notifySku and
 * notifyPurchaseObservers to fan changes out to the listeners.
 */
package com.mimevel.billing;

import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import logging.Logger;

abstract class BaseBillingRepository implements BillingRepository {
    /**
     * Holds the current repository; a second construction throws because getAndSet finds an
     * earlier instance here.
     */
    private static final AtomicReference<BaseBillingRepository> instance = new AtomicReference<>();

    private final Logger log;
    final BillingClientWrapper billingClient;

    /**
     * SKU id mapped to (listener mapped to its lifecycle); an inner map is created on the first
     * observeSku for that id and stays even after it empties.
     */
    private final Map<String, Map<SkuListener, Lifecycle>> skuObservers = new HashMap<>();
    private final Map<PurchaseObserver, Lifecycle> purchaseObservers = new HashMap<>();

    BaseBillingRepository(Logger log, BillingClientWrapper billingClient) {
        this.log = log;
        Looper myLooper = Looper.myLooper(), mainLooper = Looper.getMainLooper();
        if (myLooper != mainLooper) {
            throw new IllegalStateException();
        }

        if (instance.getAndSet(this) != null) {
            throw new IllegalStateException("Only one instance allowed");
        }

        billingClient.setRepository(this);
        this.billingClient = billingClient;
    }

    private Map<SkuListener, Lifecycle> getOrCreateSkuObservers(String skuId) {
        return skuObservers.computeIfAbsent(skuId, (ignored) -> createEmptyMap());
    }

    private static Map createEmptyMap() {
        return new HashMap();
    }

    @Override
    public final void observeSku(LifecycleOwner owner, String skuId, final SkuListener observer) {
        Looper myLooper = Looper.myLooper(), mainLooper = Looper.getMainLooper();
        if (myLooper != mainLooper) {
            throw new IllegalStateException();
        }
        Lifecycle lifecycle = owner.getLifecycle();
        // A destroyed lifecycle would never deliver onDestroy, so the listener could never be
        // removed; the request is dropped instead.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) return;
        final Map<SkuListener, Lifecycle> observers = getOrCreateSkuObservers(skuId);
        // A listener may be registered only once per SKU id, even under another owner; by the time
        // this throws, put has already replaced the stored lifecycle.
        if (observers.put(observer, lifecycle) != null) {
            throw new IllegalArgumentException("One lifecycle and sku per observer!");
        }
        // Removal on destroy is the only path that takes listeners out of the map.
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner lifecycleOwner) {
                observers.remove(observer);
            }
        });
    }

    @Override
    public final void observePurchases(LifecycleOwner owner, final PurchaseObserver observer) {
        Looper myLooper = Looper.myLooper(), mainLooper = Looper.getMainLooper();
        if (myLooper != mainLooper) {
            throw new IllegalStateException();
        }
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) return;
        // The same listener registered twice throws, and the map then holds the newer lifecycle.
        if (purchaseObservers.put(observer, lifecycle) != null) {
            throw new IllegalArgumentException("One lifecycle per observer!");
        }
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner lifecycleOwner) {
                purchaseObservers.remove(observer);
            }
        });
    }

    /**
     * Each call makes a new observer for every id, so calling it again attaches further observers
     * rather than reusing earlier ones.
     */
    private void updateSkus(boolean force, Set<String> skuIds, String itemType) {
        for (String skuId : skuIds) {
            SkuObserver observer = createSkuObserver(force, skuId, itemType);
            billingClient.getSkuLiveData(skuId).addObserver(observer);
        }
    }

    abstract SkuObserver createSkuObserver(boolean force, String skuId, String itemType);

    /**
     * An unknown id is a no-op, and listeners whose lifecycle is below STARTED are skipped, not
     * queued for later.
     */
    final void notifySku(String skuId) {
        Map<SkuListener, Lifecycle> observers = skuObservers.get(skuId);
        if (observers == null) return;
        for (Map.Entry<SkuListener, Lifecycle> entry : observers.entrySet()) {
            if (entry.getValue().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                entry.getKey().onChanged();
            }
        }
    }

    final void notifyPurchaseObservers(boolean force) {
        for (Map.Entry<PurchaseObserver, Lifecycle> entry : this.purchaseObservers.entrySet()) {
            if (entry.getValue().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                entry.getKey().onPurchasesChanged(force);
            }
        }
    }

    /**
     * Passes the item type "inapp" or "subs" along with force to createSkuObserver for each SKU
     * id.
     */
    final void updateLiveData2(boolean force) {
        log.debug("updateLiveData(cached={})", force);
        this.updateSkus(force, billingClient.getInAppSkus(), "inapp");
        this.updateSkus(force, billingClient.getSubsSkus(), "subs");
    }
}
