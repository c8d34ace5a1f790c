package com.mimevel.ads;

import android.view.View;

/**
 * Callbacks for a loaded ad view and for fullscreen changes.
 */
public interface AdViewCallback
{
    void onAdViewLoaded(View view);

    void onFullscreenChanged(boolean isFullscreen);
}
