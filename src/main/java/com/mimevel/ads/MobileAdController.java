/*
 * Hands one AdView to the house controller's content slot once a banner loads, so the parent's
 * show() still decides whether the container displays it. The constructor only configures the
 * view. start() must run first: it sets the placeholder and then sends the request. pause, resume
 * and destroy pass straight through to the AdView.
 */
package com.mimevel.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * An AdMob banner in the screen's ad container. Until a banner loads, and after a failed load, the
 * house placeholder shows. Banners are requested only once consent is settled.
 */
final class MobileAdController extends HouseAdController
{
    private static final logging.Logger log = logging.LoggerFactory.getLogger("MobileAdController");
    private final AdView adView;
    private final AdStatus status;

    MobileAdController(Activity activity, FrameLayout frame, AdConfig adConfig, AdStatus status)
    {
        super(activity, frame, adConfig, status);
        this.status = status;
        adView = new AdView(activity);
        // A null primary unit id makes the banner use the fallback id instead.
        adView.setAdUnitId(adConfig.getUnitId() != null ? adConfig.getUnitId() : adConfig.getFallbackUnitId());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Swaps the placeholder for the banner, which appears only while the controller is
                // visible and has a container.
                setContent(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Only logs, so whatever content was set before stays in place.
                log.debug("Banner failed to load: {}", error);
            }
        });
    }

    static void initialize(Context context)
    {
        AdMobInitializer.initialize(context);
    }

    @Override
    public void start()
    {
        super.start();
        // isReady is true only for ENABLED, so UNDETERMINED, DISABLED and HOUSE_ADS_ONLY never
        // send a request.
        if (status.isReady()) {
            adView.loadAd(AdMobInitializer.createAdRequest(status));
        }
    }

    @Override
    public void pause()
    {
        adView.pause();
    }

    @Override
    public void resume()
    {
        adView.resume();
    }

    @Override
    public void destroy()
    {
        // The container is emptied before the AdView is destroyed, so the destroyed view is
        // detached first.
        super.destroy();
        adView.destroy();
    }
}
