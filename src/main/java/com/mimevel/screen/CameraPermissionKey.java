/*
 * Screen definition for the camera permission screen that carries, as an argument, the screen to
 * open afterwards.
 */
package com.mimevel.screen;

import app.flow.ScreenDefinition;
import app.game.LayoutIds;
import navigation.FlowKey;

public class CameraPermissionKey extends ScreenDefinition {
        public CameraPermissionKey(ScreenDefinition targetLocation) {
                super(builder(CameraPermissionScreen::new)
                        .withLayoutId(LayoutIds.cameraPermission));

                // The target definition is converted with FlowKey.toParcelable so it fits in the
                // argument bundle under "targetLocation".
                putParcelable("targetLocation", FlowKey.toParcelable(targetLocation));
        }
}
