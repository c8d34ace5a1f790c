/*
 * Screen manager that controls a banner ad. After each screen is shown, it points the ad
 * controller at that screen's ad container. It then shows or hides the banner based on screen
 * height and on whether the presenter suppresses ads. Navigation state comes from a new
 * AppNavigator.
 */
package com.mimevel.app;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.mimevel.ads.AdSuppressible;

import app.flow.FlowStateHolder;
import app.flow.Presenter;
import app.flow.ScreenDefinition;
import app.game.ViewIds;
import app.inject.Dependencies;
import navigation.Direction;
import app.mimevel.util.DisplayUtils;

class BannerAdScreen extends AdAwareTransitionScreen {

    /**
     * Null until setAdController is called; while null, screens are shown with no ad handling.
     */
    @Nullable
    private com.mimevel.ads.AdViewCallback adController;

    public BannerAdScreen(AppCompatActivity activity, FrameLayout screenContainer, Dependencies dependencies) {
        super(activity, screenContainer, dependencies);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public BannerAdScreen setAdController(com.mimevel.ads.AdViewCallback adController) {
        this.adController = adController;
        return this;
    }

    @Override
    protected FlowStateHolder createStateHolder() {
        return new AppNavigator();
    }

    private boolean shouldShowAd(Presenter presenter) {
        // Example: a screen 480dp tall fails the 500dp minimum and hides the banner whatever the
        // presenter says; at 640dp the presenter decides, and one that is not AdSuppressible
        // always shows it.
        final float availHeightDp = DisplayUtils.screenHeightDp(activity);
        if (availHeightDp < 500) {
            return false;
        }

        if (presenter instanceof AdSuppressible) {
            return !((AdSuppressible) presenter).isAdSuppressed();
        }

        return true;
    }

    @Override
    protected void onScreenShown(ScreenDefinition screen, Direction direction, Presenter presenter, View root) {
        super.onScreenShown(screen, direction, presenter, root);

        if (adController != null) {
            // Rebinds on every screen because each screen has its own root view; a root without
            // the container passes null, as findViewById returns for an absent id.
            adController.setAdView(root.findViewById(ViewIds.adContainer));
            adController.setVisible(shouldShowAd(presenter));
        }
    }
}
