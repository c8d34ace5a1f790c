/*
 * Screen definition that creates a StatisticsPresenter with the statistics layout and stores no
 * arguments.
 */
package com.mimevel.screen;

import com.mimevel.screen.stats.StatisticsPresenter;

import app.flow.ScreenDefinition;
import app.game.LayoutIds;

public final class StatsScreen extends ScreenDefinition {
    public StatsScreen() {
        super(ScreenDefinition.builder(StatisticsPresenter::new)
                .withLayoutId(LayoutIds.screen_statistics));
    }
}
