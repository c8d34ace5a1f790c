package com.mimevel.screen.stats;

import java.util.List;

/**
 * Selectable frames per scope. A scope beyond week gets a tab only when its list holds two or more
 * frames.
 */
final class AvailableTimeScopes {
    final List<TimeFrame> monthStats;
    final List<TimeFrame> yearStats;
    final List<TimeFrame> allTimeStats;

    AvailableTimeScopes(List<TimeFrame> monthStats, List<TimeFrame> yearStats,
                        List<TimeFrame> allTimeStats) {
        this.monthStats = monthStats;
        this.yearStats = yearStats;
        this.allTimeStats = allTimeStats;
    }
}
