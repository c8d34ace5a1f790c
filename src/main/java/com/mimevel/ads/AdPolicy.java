package com.mimevel.ads;

import app.flow.Presenter;
import com.mimevel.widget.GameLayout;

/**
 * Whether a game screen leaves room for the banner: only when the board and keypad fit beside
 * the ad, as on the tutorial screen.
 */
public final class AdPolicy {

    private AdPolicy() {
    }

    public static boolean shouldShowAds(Presenter presenter) {
        return GameLayout.fitsHorizontally(presenter.getActivity());
    }
}
