/*
 * Defines a wizard page with title and text and no arguments, on layout S instead of Q. Its
 * presenter is a new CloudSyncProviderFragment from a constructor reference.
 */
package com.mimevel.app;

import app.game.LayoutIds;
import app.game.ResourceIds;
import app.flow.ScreenDefinition;
import app.wizard.WizardPageKey;

public final class CloudSyncSetupPrompt extends WizardPageKey {
    public CloudSyncSetupPrompt() {
        super(ScreenDefinition.builder(CloudSyncSetupActivity.CloudSyncProviderFragment::new).withLayoutId(LayoutIds.S));
        setTitle(ResourceIds.pb);
        setText(ResourceIds.ib);
    }
}
