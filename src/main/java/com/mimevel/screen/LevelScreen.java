package com.mimevel.screen;

import app.flow.ScreenDefinition;
import app.game.LayoutIds2;
import app.model.SymbolType;

public final class LevelScreen extends ScreenDefinition {
    public LevelScreen() {
        this(null);
    }

    /**
     * A null level is allowed. The no-argument constructor passes it.
     */
    public LevelScreen(SymbolType level) {
        super(ScreenDefinition.builder(TutorialsScreen::new)
                .withLayoutId(LayoutIds2.screen_tutorials));
        putSerializable("level", level);
    }
}
