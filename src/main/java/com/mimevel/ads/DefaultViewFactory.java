package com.mimevel.ads;

import android.view.View;
import android.widget.FrameLayout;

import java.util.function.Function;

/**
 * Makes the placeholder shown where no ad is loaded.
 */
final class DefaultViewFactory implements Function<FrameLayout, View>
{
    @Override
    public View apply(FrameLayout frameLayout)
    {
        return AdConfig.AdConfigBuilder.getPlaceholderView(frameLayout);
    }
}
