/*
 * Screen definition for the tutorials screen. The optional level is stored under "level"; the
 * no-argument constructor stores null there.
 */
package com.mimevel.screen;

import app.flow.ScreenDefinition;
import app.game.LayoutIds;
import app.model.Level;

public final class TutorialsKey extends ScreenDefinition {
    public TutorialsKey() {
        this(null);
    }

    public TutorialsKey(Level level) {
        super(ScreenDefinition.builder(TutorialsScreen::new)
                .withLayoutId(LayoutIds.screen_tutorials));
        putSerializable("level", level);
    }
}
