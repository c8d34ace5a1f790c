/*
 * Screen definition for the game browser. It builds SelectGameScreen with its layout and stores
 * the variant and level, which SelectGameScreen reads back under the same keys, plus an empty-list
 * text id.
 */
package com.mimevel.screen;

import app.flow.ScreenDefinition;
import app.game.GameVariant;
import app.game.LayoutIds;
import app.game.ResourceIds;
import app.model.Level;

public final class SelectGameKey extends ScreenDefinition {
    public SelectGameKey(GameVariant gameVariant, Level level) {
        super(ScreenDefinition.builder(SelectGameScreen::new)
                .withLayoutId(LayoutIds.screen_select_game));
        putParcelable("gameVariant", gameVariant);
        putSerializable("level", level);
        putInt("emptyTextId", ResourceIds.select_game_empty);
    }
}
