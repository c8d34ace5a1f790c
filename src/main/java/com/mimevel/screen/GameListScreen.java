package com.mimevel.screen;

import app.game.GameVariant;
import app.game.LayoutIds2;
import app.game.ResourceIds;
import app.flow.ScreenDefinition;

public final class GameListScreen extends ScreenDefinition {
    public GameListScreen() {
        // Passes a null variant through as the "gameVariant" arg.
        this(null);
    }

    public GameListScreen(GameVariant gameVariant) {
        super(builder(CustomPuzzlesScreen::new)
                .layout(LayoutIds2.GAME_LIST));

        putArg("gameVariant", gameVariant);
        // The empty-list text id is always the same resource.
        putIntArg("emptyTextId", ResourceIds.emptyGameList);
    }
}
