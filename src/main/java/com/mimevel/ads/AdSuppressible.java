package com.mimevel.ads;

/**
 * A presenter that can keep the banner ad off its screen.
 */
public interface AdSuppressible
{
    default boolean isAdSuppressed() {
        return true;
    }
}
