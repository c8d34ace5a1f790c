/*
 * List-item predicates, one per status filter, each a method reference on GameListItem or
 * GameFilters.
 */
package com.mimevel.screen;

interface GameFilter {
    GameFilter allFilter = GameFilters::acceptAll;
    GameFilter notStartedFilter = GameListItem::isSolved;
    GameFilter inProgressFilter= GameListItem::isInProgress;
    GameFilter solvedFilter = GameListItem::isAbandoned;

    boolean matches(GameListItem v);
}
