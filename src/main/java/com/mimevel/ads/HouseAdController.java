package com.mimevel.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows the app's own placeholder in the screen's ad container instead of a network ad. There is
 * no full-screen house ad, so showAd just continues.
 */
class HouseAdController implements AdController
{
    private final FrameLayout frame;
    private final AdConfig adConfig;
    private View adContainer;
    private View content;
    private boolean visible;

    HouseAdController(Activity activity, FrameLayout frame, AdConfig adConfig, AdStatus status)
    {
        this.frame = frame;
        this.adConfig = adConfig;
    }

    @Override
    public void start()
    {
        setContent(adConfig.getViewFactory().apply(frame));
    }

    @Override
    public void setAdView(View view)
    {
        clear();
        adContainer = view;
        show();
    }

    @Override
    public void setVisible(boolean visible)
    {
        this.visible = visible;
        show();
    }

    @Override
    public void destroy()
    {
        clear();
    }

    /**
     * Sets the view to show in the ad container: the placeholder, or a loaded ad.
     */
    void setContent(View view)
    {
        content = view;
        show();
    }

    private void clear()
    {
        if (adContainer instanceof ViewGroup) {
            ((ViewGroup) adContainer).removeAllViews();
        }
    }

    /**
     * The container is shown only while visible and holding a view.
     */
    private void show()
    {
        if (!(adContainer instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) adContainer;
        container.removeAllViews();
        if (content != null && visible) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            container.addView(content);
        }
        container.setVisibility(container.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
