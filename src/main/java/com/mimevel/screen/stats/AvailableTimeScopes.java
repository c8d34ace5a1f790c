package com.mimevel.screen.stats;

import java.util.List;

/**
 * Selectable frames per scope. A scope beyond week gets a tab only when the scope below it holds two
 * or more frames.
 */
final class AvailableTimeScopes {
    final List<TimeFrame> weekFrames;
    final List<TimeFrame> monthFrames;
    final List<TimeFrame> yearFrames;

    AvailableTimeScopes(List<TimeFrame> weekFrames, List<TimeFrame> monthFrames,
                        List<TimeFrame> yearFrames) {
        this.weekFrames = weekFrames;
        this.monthFrames = monthFrames;
        this.yearFrames = yearFrames;
    }
}
