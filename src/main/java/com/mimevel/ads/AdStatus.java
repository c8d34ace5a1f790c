package com.mimevel.ads;

/**
 * Whether ads are shown, and of which kind.
 */
public enum AdStatus
{
    DISABLED, ENABLED, UNDETERMINED, HOUSE_ADS_ONLY;

    /**
     * Ads from the ad network may be loaded.
     */
    public boolean isEnabled()
    {
        return this == ENABLED;
    }

    /**
     * An ad request may be built: consent is settled.
     */
    public boolean isReady()
    {
        return this == ENABLED;
    }
}
