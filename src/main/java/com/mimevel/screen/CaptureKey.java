/*
 * Defines a CaptureFragment screen with the GAME_SIZE layout, passing the size under "size" and
 * the regions under "extra".
 */
package com.mimevel.screen;

import app.game.LayoutIds;
import app.model.ExtraRegions;
import app.flow.ScreenDefinition;

public class CaptureKey extends ScreenDefinition {
    public CaptureKey(int size, ExtraRegions descr) {
        super(builder(CaptureFragment::new)
                .withLayoutId(LayoutIds.GAME_SIZE));

        putInt("size", size);
        put("extra", descr);
    }
}
