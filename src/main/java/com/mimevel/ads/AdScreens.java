/*
 * Routes navigation through an interstitial ad screen when the ad host reports an ad available,
 * and otherwise navigates directly. Each interstitial screen stores an action code and an optional
 * target screen.
 */
package com.mimevel.ads;

import navigation.FlowKey;
import navigation.FlowManager;

import app.flow.ScreenDefinition;

public abstract class AdScreens
{
    private static final logging.Logger log = logging.LoggerFactory.getLogger("AdScreens");

    public static boolean isInterstitial(ScreenDefinition screenDefinition)
    {
        return screenDefinition instanceof InterstitialScreen;
    }

    public static void showInterstitialThenBack(FlowManager flow, AdHost adHost)
    {
        if (adHost.isAdAvailable())
        {
            log.debug("Opening interstitial; then back");
            flow.push(new InterstitialScreen(InterstitialScreen.ACTION_THEN_BACK, null));
        }
        else
        {
            // With no ad, the current screen is popped at once, so the caller gets the same back
            // navigation either way.
            flow.pop();
        }
    }

    public static void showInterstitialThenReplace(
            FlowManager flow, AdHost adHost, ScreenDefinition replacementScreenDefinition)
    {
        if (adHost.isAdAvailable())
        {
            log.trace("Opening interstitial; then replace with {}", replacementScreenDefinition);
            flow.push(new InterstitialScreen(InterstitialScreen.ACTION_THEN_REPLACE, replacementScreenDefinition));
        }
        else
        {
            // With no ad, the target replaces the current screen directly.
            flow.replace(replacementScreenDefinition);
        }
    }

    static final class InterstitialScreen extends ScreenDefinition
    {
        /**
         * ACTION_THEN_BACK is stored by showInterstitialThenBack with no location;
         * ACTION_THEN_REPLACE is stored by showInterstitialThenReplace together with its target.
         */
        static final int ACTION_THEN_BACK = 1;
        static final int ACTION_THEN_REPLACE = 2;

        public InterstitialScreen(int action, ScreenDefinition location)
        {
            // AdAwareTransitionScreen gives interstitial screens their own animators.
            super(ScreenDefinition.builder(InterstitialPresenter::new));
            putInt("action", action);
            putParcelable("location", FlowKey.toParcelable(location));
        }
    }
}
