/*
 * Keeps one active AdController delegate for an activity and replaces it whenever the requested ad
 * status or config changes. enable, disable and setUndetermined all go through applyStatus, which
 * hides and destroys the old delegate, builds and starts a new one with the remembered visibility
 * and ad view, publishes the new status and then starts any pending rewarded ad loads. The AdHost
 * from getAdHost and a lifecycle observer both forward to whichever delegate is current at call
 * time. Rewarded ads are tracked by key across three collections: queued, in flight and loaded.
 */
package com.mimevel.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class MasterAdController implements AdViewCallback {
    private static final logging.Logger logger = logging.LoggerFactory.getLogger("MasterAdController");

    // Relies on the interface's default methods only
    private static final AdController noOpDelegate = new AdController() {
    };

    /**
     * Starts as DISABLED; applyStatus compares against it to skip rebuilding the delegate when
     * nothing changed.
     */
    private final MutableLiveData<AdStatus> status;
    private final AdHost adHost;

    /**
     * Keys queued for loading; each key is also the extra name whose config value is the rewarded
     * ad unit id.
     */
    private final Set<String> rewardedAdsToLoad = new HashSet<>();
    /**
     * Keys with a load in flight, so a second loadRewardedAds call does not request the same ad
     * twice.
     */
    private final Set<String> rewardedAdsLoading = new HashSet<>();
    /**
     * Loaded rewarded ads by key; a key here is also skipped by loadRewardedAds.
     */
    private final Map<String, RewardedAd> rewardedAds = new HashMap<>();

    private final AdListener adListener = new AdListener() {
    };

    private final Activity activity;

    /**
     * The ad view and visibility are remembered so every freshly built delegate starts with the
     * same state as the one it replaces.
     */
    private View adView;
    private AdConfig adConfig;
    private AdController controller;
    private boolean visible = true;

    public MasterAdController(androidx.appcompat.app.AppCompatActivity activity) {
        this.activity = activity;
        this.status = new MutableLiveData<>();
        // Reads the controller field on each call rather than capturing a delegate, so a caller
        // keeping this host follows every swap.
        this.adHost = new AdHost() {
            @Override
            public void showAd(Runnable onComplete) {
                controller.showAd(onComplete);
            }

            @Override
            public boolean isAdAvailable() {
                return controller.isAdAvailable();
            }

            @Override
            public boolean isAdShowing() {
                return controller.isAdShowing();
            }
        };

        controller = noOpDelegate;
        adConfig = AdConfig.defaultConfig;
        status.setValue(AdStatus.DISABLED);

        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Swapping in the no-op after destroy means later host calls or lifecycle events
                // never reach a destroyed delegate.
                controller.destroy();
                controller = noOpDelegate;
            }

            @Override
            public void onPause(LifecycleOwner owner) {
                controller.pause();
            }

            @Override
            public void onResume(LifecycleOwner owner) {
                controller.resume();
            }
        });
    }

    private AdController createController(FrameLayout presenter, AdStatus newStatus, AdConfig adConfig) {
        if (newStatus == AdStatus.DISABLED) {
            return noOpDelegate;
        }

        // Example: ENABLED with a fallback unit id gives MobileAdController; ENABLED without one,
        // or HOUSE_ADS_ONLY with or without one, gives HouseAdController.
        if (adConfig.getFallbackUnitId() != null && newStatus != AdStatus.HOUSE_ADS_ONLY) {
            return new MobileAdController(activity, presenter, adConfig, newStatus);
        } else {
            return new HouseAdController(activity, presenter, adConfig, newStatus);
        }
    }

    private AdController createAndStartController(AdStatus newStatus, AdConfig adConfig) {
        FrameLayout presenter = activity.findViewById(AdViewIds.adBannerContainerId);
        AdController newController = createController(presenter, newStatus, adConfig);
        // Visibility and ad view are applied before start so the new delegate never starts with
        // defaults.
        newController.setVisible(visible);
        newController.setAdView(adView);
        newController.start();
        return newController;
    }

    public static void initMobileAds(android.content.Context context) {
        MobileAdController.initialize(context);
    }

    private void applyStatus(AdStatus newStatus, AdConfig adConfig) {
        // this.adConfig is never null, since it starts as the default config and enable and
        // setUndetermined reject null. Example: calling enable twice with equal configs rebuilds
        // only on the first call.
        if (status.getValue() == newStatus && this.adConfig.equals(adConfig)) {
            return;
        }

        logger.debug("setStatus(enabledStatus={})", newStatus);

        // The old delegate is hidden before it is destroyed, and destroyed before the new one is
        // created and started.
        controller.setVisible(false);
        controller.destroy();

        controller = createAndStartController(newStatus, adConfig);
        this.adConfig = adConfig;

        // Status is published only after the new delegate is running; loadRewardedAds below reads
        // this value.
        status.setValue(newStatus);

        loadRewardedAds();
    }

    private void loadRewardedAds() {
        if (rewardedAdsToLoad.isEmpty()) {
            return;
        }

        // The ad request is built from the current status, and nothing is loaded unless that
        // status is enabled.
        AdStatus status = this.status.getValue();
        if (!status.isEnabled()) {
            return;
        }

        AdRequest adRequest = AdMobInitializer.createAdRequest(status);

        for (String key : rewardedAdsToLoad) {
            if (rewardedAdsLoading.contains(key) || rewardedAds.containsKey(key)) {
                continue;
            }

            // A key with no unit id throws here, which skips the final clear: the remaining keys
            // stay queued, while keys already marked in flight stay marked.
            String adUnitId = adConfig.getExtra(key);
            if (adUnitId == null) {
                throw new IllegalStateException();
            }

            logger.trace("Loading rewarded ad: {}", key);
            rewardedAdsLoading.add(key);

            // The callbacks move each key out of the in-flight set, into the loaded map on success
            // or nowhere on failure.
            RewardedAd.load(activity, adUnitId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    logger.warn("Failed to load rewarded ad {}: {}", key, loadAdError);
                    rewardedAdsLoading.remove(key);
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    logger.trace("Rewarded ad loaded: {}", key);
                    rewardedAdsLoading.remove(key);
                    rewardedAds.put(key, rewardedAd);
                }
            });
        }

        // The queue is cleared once every key has been requested, so a key whose load fails is not
        // retried unless it is queued again.
        rewardedAdsToLoad.clear();
    }

    @Override
    public void setAdView(View adView) {
        this.adView = adView;
        controller.setAdView(adView);
    }

    @Override
    public void setVisible(boolean visible) {
        // Repeated calls with the same value do not reach the delegate.
        if (this.visible == visible) {
            return;
        }

        this.visible = visible;
        controller.setVisible(visible);
    }

    public void disable() {
        // Disabling also resets the config to the default, so a later enable with any other config
        // counts as a change.
        applyStatus(AdStatus.DISABLED, AdConfig.defaultConfig);
    }

    public void enable(AdConfig adConfig) {
        // A null config throws before any state is changed.
        applyStatus(AdStatus.ENABLED, Objects.requireNonNull(adConfig));
    }

    public AdHost getAdHost() {
        return adHost;
    }

    public void setUndetermined(AdConfig adConfig) {
        applyStatus(AdStatus.UNDETERMINED, Objects.requireNonNull(adConfig));
    }
}
