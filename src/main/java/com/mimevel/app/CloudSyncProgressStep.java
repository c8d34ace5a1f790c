/*
 * Defines a wizard page with its own title and text that stores the cloud provider under "handle"
 * on layout Q. Its presenter, built in createStep, is a CloudSyncErrorFragment.
 */
package com.mimevel.app;

import app.cloud.CloudProvider;
import app.flow.Presenter;
import app.game.LayoutIds;
import app.game.ResourceIds;
import app.flow.ScreenDefinition;
import app.wizard.WizardPageKey;

public final class CloudSyncProgressStep extends WizardPageKey {
    public CloudSyncProgressStep(CloudProvider handle) {
        super(ScreenDefinition.builder(CloudSyncProgressStep::createStep).withLayoutId(LayoutIds.Q));
        setTitle(ResourceIds.sb);
        setText(ResourceIds.lb);
        put("handle", handle);
    }

    private static Presenter createStep() {
        return new CloudSyncSetupActivity.CloudSyncErrorFragment();
    }
}
