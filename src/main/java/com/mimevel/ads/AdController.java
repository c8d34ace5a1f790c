/*
 * Bundles the ad view callback and ad host roles with no-op defaults, so an implementation
 * overrides only what it uses.
 */
package com.mimevel.ads;

interface AdController extends AdViewCallback, AdHost
{
    default void start() {}

    default void pause() {}

    default void resume() {}

    default void destroy() {}

    @Override
    default void setAdView(android.view.View view) {}

    @Override
    default void setVisible(boolean visible) {}

    /**
     * Runs onComplete at once, so callers waiting on it continue without an ad.
     */
    @Override
    default void showAd(Runnable onComplete) { onComplete.run(); }

    @Override
    default boolean isAdAvailable() { return false; }

    @Override
    default boolean isAdShowing() { return false; }
}
