/*
 * Screen definition whose builder creates a TimeFramePresenter with the stats_time_frame layout
 * and stores the time scope and title as screen arguments.
 */
package com.mimevel.screen.stats;

import app.flow.ScreenDefinition;
import app.game.LayoutIds;

final class TimeFrameKey extends ScreenDefinition {

    public TimeFrameKey(TimeScope timeScope, String title) {
        super(ScreenDefinition.builder(TimeFramePresenter::new).withLayoutId(LayoutIds.stats_time_frame));
        putEnum("timeScope", timeScope);
        putString("title", title);
    }

    // Two keys are equal when their time scope arguments match.
    @Override
    public boolean equals(Object other) {
        // The title takes no part in equality, so keys that differ only by title compare equal.
        return argEquals(other, "timeScope");
    }

    public String getTitle() {
        return getArgs().getString("title");
    }
}
