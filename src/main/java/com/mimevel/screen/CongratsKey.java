/*
 * Defines the congratulations screen, a CongratsPresenter whose layout is chosen at creation by
 * LayoutResolverFunction. That function calls resolveLayout with the activity's size in dp.
 */
package com.mimevel.screen;

import android.app.Activity;
import android.os.Bundle;

import app.game.LayoutIds;
import app.flow.ScreenDefinition;
import app.mimevel.storage.PuzzleId;
import app.mimevel.util.DisplayUtils;

public final class CongratsKey extends ScreenDefinition {
    public static int resolveLayout(Activity activity, Bundle savedInstanceState) {
        return computeLayout(activity, savedInstanceState);
    }

    /**
     * The checks run in order: a height of at least 500 dp gives STANDARD; otherwise a landscape
     * width of at least 533 gives WIDE; otherwise a height of at least 330 gives STANDARD;
     * otherwise COMPACT. For example, 640×360 gives WIDE, 500×340 gives STANDARD and 480×320 gives
     * COMPACT.
     */
    private static int computeLayout(final Activity activity, Bundle savedInstanceState) {
        float windowWidth = DisplayUtils.screenWidthDp(activity);
        float windowHeight = DisplayUtils.screenHeightDp(activity);

        if (windowHeight >= 500) {
            return LayoutIds.CONGRATS_STANDARD;
        }

        if (windowWidth > windowHeight && windowWidth >= 533) {
            return LayoutIds.CONGRATS_WIDE;
        }

        if (windowHeight >= 330) {
            return LayoutIds.CONGRATS_STANDARD;
        }

        return LayoutIds.CONGRATS_COMPACT;
    }

    public CongratsKey(PuzzleId puzzleId, String time, long rating) {
        super(builder(CongratsPresenter::new)
                .setLayoutFactory(new LayoutResolverFunction()));

        put("puzzleId", puzzleId);
        putString("title", time);
        put("time", rating);
    }
}
