/*
 * Wraps the Google Mobile Ads SDK. initialize starts the SDK once per process and logs each
 * adapter's status when the SDK reports back. createAdRequest builds a plain request, but only for
 * an AdStatus that reports ready.
 */
package com.mimevel.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import java.util.Map;
import java.util.Set;

abstract class AdMobInitializer
{
    private static final logging.Logger log = logging.LoggerFactory.getLogger("AdMobUtil");

    /**
     * Static, so it stays set for the life of the process and is never cleared.
     */
    private static boolean initialized = false;

    static AdRequest createAdRequest(AdStatus adStatus)
    {
        // Callers must check readiness first; a status that is not ready throws
        // IllegalArgumentException.
        if (!adStatus.isReady())
            throw new IllegalArgumentException();

        return new AdRequest.Builder().build();
    }

    static void initialize(Context context)
    {
        if (!initialized)
        {
            log.debug("Initializing");
            MobileAds.initialize(context, AdMobInitializer::logInitializationStatus);
            // The flag is set as soon as MobileAds.initialize returns, not in the callback. Repeated calls
            // therefore skip initialization even before the status is logged.
            initialized = true;
        }
    }

    private static void logInitializationStatus(InitializationStatus initializationStatus)
    {
        log.info("Initialized");
        // The adapter map is walked through raw types, with keys read as adapter class names and
        // values as AdapterStatus.
        for (Map.Entry adapterStatusEntry : (Set<Map.Entry>) (Set) initializationStatus.getAdapterStatusMap().entrySet())
        {
            String className = (String) adapterStatusEntry.getKey();
            AdapterStatus adapterStatus = (AdapterStatus) adapterStatusEntry.getValue();
            log.debug("{}: {}, latency: {}, description: \"{}\"",
                className,
                adapterStatus.getInitializationState(),
                adapterStatus.getLatency(),
                adapterStatus.getDescription());
        }
    }
}
