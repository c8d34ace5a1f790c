/*
 * Defines a wizard page with text but no title, storing the cloud provider under "handle". It is
 * presented by CloudSyncPromptFragment on layout Q.
 */
package com.mimevel.app;

import app.cloud.CloudProvider;
import app.flow.Presenter;
import app.game.LayoutIds;
import app.game.ResourceIds;
import app.flow.ScreenDefinition;
import app.wizard.WizardPageKey;

public final class CloudSyncHandleStep extends WizardPageKey {
    public CloudSyncHandleStep(CloudProvider handle) {
        super(ScreenDefinition.builder(CloudSyncHandleStep::createStep).withLayoutId(LayoutIds.Q));
        setText(ResourceIds.ob);
        put("handle", handle);
    }

    private static Presenter createStep() {
        return new CloudSyncSetupActivity.CloudSyncPromptFragment();
    }
}
