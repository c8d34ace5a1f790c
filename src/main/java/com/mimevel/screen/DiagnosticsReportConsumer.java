package com.mimevel.screen;


import java.util.function.Consumer;

import tasks.TaskResult;

/**
 * Forwards the diagnostics report TaskResult to the navigation presenter. Any other argument type throws
 * ClassCastException.
 */
public final class DiagnosticsReportConsumer implements Consumer {
    public final MainNavigationPresenter presenter;

    public DiagnosticsReportConsumer(MainNavigationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object obj) {
        MainNavigationPresenter.forwardDialogResult(this.presenter, (TaskResult) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
