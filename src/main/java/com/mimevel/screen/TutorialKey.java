/*
 * Screen definition for TutorialScreen that uses the tutorial layout and transition theme and
 * carries the chosen tutorial as a serializable argument.
 */
package com.mimevel.screen;

import sudoku.hints.Tutorial;

import app.flow.ScreenDefinition;
import app.game.AnimationIds;
import app.game.LayoutIds;

public final class TutorialKey extends ScreenDefinition {
    public TutorialKey(Tutorial tutorial) {
        super(ScreenDefinition.builder(TutorialScreen::new)
                .withLayoutId(LayoutIds.screen_tutorial)
                .withContextTheme(AnimationIds.tutorial_transition));
        // TutorialScreen reads the tutorial back under the key "tutorialType".
        putSerializable("tutorialType", tutorial);
    }
}
