/*
 * Defines the custom puzzle list screen, a CustomPuzzlesScreen with the GAME_LIST layout, passing
 * the game variant (null from the no-argument form) and the id of the empty-list text.
 */
package com.mimevel.screen;

import app.game.GameVariant;
import app.game.LayoutIds;
import app.game.ResourceIds;
import app.flow.ScreenDefinition;

public final class CustomPuzzlesKey extends ScreenDefinition {
    public CustomPuzzlesKey() {
        this(null);
    }

    public CustomPuzzlesKey(GameVariant gameVariant) {
        super(builder(CustomPuzzlesScreen::new)
                .withLayoutId(LayoutIds.GAME_LIST));

        put("gameVariant", gameVariant);
        putInt("emptyTextId", ResourceIds.emptyGameList);
    }
}
