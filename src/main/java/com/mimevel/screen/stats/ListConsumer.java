/*
 * Raw Consumer that passes each GameInfo, together with the captured list, to
 * TimeFramePresenter.dispatchSolved. The list is held by reference, so each call sees the caller's
 * current list.
 */
package com.mimevel.screen.stats;


import java.util.List;
import java.util.function.Consumer;

import app.mimevel.storage.GameInfo;

public final class ListConsumer implements Consumer {
    public final List items;

    public ListConsumer(List items) {
        this.items = items;
    }

    @Override
    public final void accept(Object p1) {
        TimeFramePresenter.dispatchSolved(this.items, (GameInfo) p1);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
