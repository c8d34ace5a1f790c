package com.mimevel.screen;

public abstract class GameFilters {
    static {
        // Forces initialization of the shared filter instance.
        AcceptAllFilter filter = AcceptAllFilter.INSTANCE;
    }

    /**
     * Keeps every item whatever its state.
     */
    public static boolean acceptAll(GameListItem item) {
        return true;
    }
}
