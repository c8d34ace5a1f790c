package com.mimevel.screen.stats;


import java.util.function.Consumer;

import tasks.TaskResult;

/**
 * Forwards each TaskResult to TimeFramePresenter.showStatisticsStatic for the captured presenter.
 * Other types throw ClassCastException.
 */
public final class ResultConsumer implements Consumer {
    public final TimeFramePresenter screen;

    public ResultConsumer(TimeFramePresenter screen) {
        this.screen = screen;
    }

    @Override
    public final void accept(Object p1) {
        TimeFramePresenter.showStatisticsStatic(this.screen, (TaskResult) p1);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
