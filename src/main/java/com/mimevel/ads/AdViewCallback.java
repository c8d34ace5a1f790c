/*
 * Receives the ad view to show and whether it should be visible.
 */
package com.mimevel.ads;

import android.view.View;

public interface AdViewCallback
{
    void setAdView(View view);

    void setVisible(boolean visible);
}
