/*
 * Consumer that applies CacheEntry.decay; recordSolution runs it over every cached reading.
 */
package com.mimevel.screen;

import java.util.function.Consumer;

public final class DecayConsumer implements Consumer<CaptureFragment.CacheEntry> {

    @Override
    public final void accept(CaptureFragment.CacheEntry entry) {
        entry.decay();
    }
}
