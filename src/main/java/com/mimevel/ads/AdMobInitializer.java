package com.mimevel.ads;

import L2.g_2;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import java.util.Map;
import java.util.Set;

abstract class AdMobInitializer
{
    private static final logging.Logger log = logging.LoggerFactory.getLogger("AdMobUtil");

    private static boolean initialized = false;

    static g_2 createAdRequest(AdStatus adStatus)
    {
        // Requests may only be built for a ready status; otherwise this throws
        // IllegalArgumentException.
        if (!adStatus.isReady())
            throw new IllegalArgumentException();

        return new g_2.a_2().g();
    }

    static void initialize(Context context)
    {
        if (!initialized)
        {
            log.debug("Initializing");
            MobileAds.a(context, AdMobInitializer::logInitializationStatus);
            // The flag is set as soon as MobileAds.a returns, not in the callback. Repeated calls
            // therefore skip initialization even before the status is logged.
            initialized = true;
        }
    }

    private static void logInitializationStatus(R2.b_2 initializationStatus)
    {
        log.info("Initialized");
        // Logs one line per adapter in the status map.
        for (Map.Entry adapterStatusEntry : (Set<Map.Entry>) initializationStatus.a().entrySet())
        {
            String className = (String) adapterStatusEntry.getKey();
            R2.a_2 adapterStatus = (R2.a_2) adapterStatusEntry.getValue();
            log.debug("{}: {}, latency: {}, description: \"{}\"",
                className,
                adapterStatus.a(),
                adapterStatus.b(),
                adapterStatus.getDescription());
        }
    }
}
