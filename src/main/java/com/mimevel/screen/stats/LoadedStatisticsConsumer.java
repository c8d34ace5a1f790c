package com.mimevel.screen.stats;

import android.os.Bundle;

import tasks.TaskResult;


import java.util.function.Consumer;

/**
 * Hands the loaded TaskResult to the presenter. A null savedState marks a first show, when the
 * stored pager page is restored.
 */
public final class LoadedStatisticsConsumer implements Consumer {
    public final StatisticsPresenter presenter;
    public final Bundle savedState;

    public LoadedStatisticsConsumer(StatisticsPresenter statisticsPresenter, Bundle bundle) {
        presenter = statisticsPresenter;
        savedState = bundle;
    }

    @Override
    public final void accept(Object obj) {
        StatisticsPresenter.onStatisticsLoaded(presenter, savedState, (TaskResult) obj);
    }

    public Consumer andThen(Consumer other) {
        return Consumer.super.andThen(other);
    }
}
