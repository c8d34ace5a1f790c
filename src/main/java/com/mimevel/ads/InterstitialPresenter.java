package com.mimevel.ads;

import android.os.Bundle;

import app.flow.Presenter;
import app.flow.ScreenDefinition;
import app.flow.ViewBinder;
import app.inject.Inject;
import navigation.FlowKey;
import navigation.FlowManager;

/**
 * The interstitial screen: shows the full-screen ad once, then leaves the screen below it, going
 * back ("action" 1) or replacing it with the "location" screen ("action" 2).
 */
final class InterstitialPresenter extends Presenter
{
    @Inject
    private AdHost adHost;

    @Inject
    private FlowManager flowManager;

    private boolean shown;

    @Override
    protected void onBindView(ViewBinder viewBinder, Bundle bundle)
    {
        if (!shown) {
            shown = true;
            adHost.showAd(this::onAdClosed);
        }
    }

    private void onAdClosed()
    {
        Bundle args = getArgs();
        flowManager.pop();
        if (args.getInt("action") == AdScreens.InterstitialScreen.ACTION_THEN_REPLACE) {
            flowManager.replace((ScreenDefinition) FlowKey.fromParcelable(args.getParcelable("location")));
        } else {
            flowManager.pop();
        }
    }
}
