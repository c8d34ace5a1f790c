package com.mimevel.ads;

/**
 * The full-screen ad as the screens see it.
 */
public interface AdHost
{
    /**
     * Shows the ad if one is available, then runs onComplete.
     */
    void showAd(Runnable onComplete);

    boolean isAdAvailable();

    boolean isAdShowing();
}
