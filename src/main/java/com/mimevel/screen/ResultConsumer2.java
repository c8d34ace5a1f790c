package com.mimevel.screen;


import java.util.function.Consumer;

import tasks.TaskResult;

/**
 * Forwards the diagnostics report TaskResult to the navigation presenter. Any other argument type throws
 * ClassCastException.
 */
public final class ResultConsumer2 implements Consumer {
    public final MainNavigationPresenter presenter;

    public ResultConsumer2(MainNavigationPresenter presenter) {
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
