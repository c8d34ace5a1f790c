package com.mimevel.screen;


import java.util.function.Consumer;

import tasks.GameStats;

/**
 * Forwards a GameStats dialog result to the navigation presenter. Any other argument type throws
 * ClassCastException.
 */
public final class ResultConsumer2 implements Consumer {
    public final MainNavigationPresenter presenter;

    public ResultConsumer2(MainNavigationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object obj) {
        MainNavigationPresenter.forwardDialogResult(this.presenter, (GameStats) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
