package com.mimevel.screen;

/**
 * The filter that keeps every game.
 */
enum AcceptAllFilter implements GameFilter {
    INSTANCE;

    @Override
    public boolean matches(GameListItem item) {
        return true;
    }
}
