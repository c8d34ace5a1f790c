/*
 * Screen definition for the list of games in progress, using the game list layout and the
 * no-games-in-progress text as its empty text.
 */
package com.mimevel.screen;

import app.flow.ScreenDefinition;
import app.game.LayoutIds;
import app.game.ResourceIds;

public final class InProgressGamesKey extends ScreenDefinition {
    public InProgressGamesKey() {
        super(builder(InProgressGamesFragment::new).withLayoutId(LayoutIds.gameList));
        putInt("emptyTextId", ResourceIds.noGamesInProgress);
    }
}
