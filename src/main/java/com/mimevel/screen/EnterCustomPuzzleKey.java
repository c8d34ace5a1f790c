/*
 * Defines the screen for entering a custom puzzle: an EnterCustomPuzzlePresenter with the
 * GAME_PUZZLE layout and the animationEnter context theme, given a variant and an optional puzzle
 * string, which is null from the one-argument form.
 */
package com.mimevel.screen;

import app.game.AnimationIds;
import app.game.GameVariant;
import app.game.LayoutIds;
import app.flow.ScreenDefinition;

public final class EnterCustomPuzzleKey extends ScreenDefinition {
    public EnterCustomPuzzleKey(GameVariant gameVariant) {
        this(gameVariant, null);
    }

    public EnterCustomPuzzleKey(GameVariant gameVariant, String puzzle) {
        super(builder(EnterCustomPuzzlePresenter::new)
                .withLayoutId(LayoutIds.GAME_PUZZLE)
                .withContextTheme(AnimationIds.animationEnter));

        put("gameVariant", gameVariant);
        putString("puzzle", puzzle);
    }
}
