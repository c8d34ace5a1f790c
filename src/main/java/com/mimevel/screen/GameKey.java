/*
 * Screen definition that opens GamePresenter with the details layout and transition, passing the
 * puzzle id under the "puzzleId" key.
 */
package com.mimevel.screen;

import app.mimevel.storage.PuzzleId;

import app.flow.ScreenDefinition;

import app.game.AnimationIds;
import app.game.LayoutIds;

public final class GameKey extends ScreenDefinition {
    public GameKey(PuzzleId puzzleId) {
        super(ScreenDefinition.builder(GamePresenter::new)
                .withLayoutId(LayoutIds.detailsLayout)
                .withContextTheme(AnimationIds.detailsTransition));
        put("puzzleId", puzzleId);
    }
}
