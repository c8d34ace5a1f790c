/*
 * Defines a wizard page with its own title and text that stores two cloud providers, under
 * "fromHandle" and "handle". It is presented by CloudSyncConfirmFragment on layout Q.
 */
package com.mimevel.app;

import app.cloud.CloudProvider;
import app.flow.Presenter;
import app.game.LayoutIds;
import app.game.ResourceIds;
import app.flow.ScreenDefinition;
import app.wizard.WizardPageKey;

public final class CloudSyncMergeStep extends WizardPageKey {
    public CloudSyncMergeStep(CloudProvider fromHandle, CloudProvider handle) {
        super(ScreenDefinition.builder(CloudSyncMergeStep::createStep).withLayoutId(LayoutIds.Q));
        setTitle(ResourceIds.tb);
        setText(ResourceIds.mb);
        put("fromHandle", fromHandle);
        put("handle", handle);
    }

    private static Presenter createStep() {
        return new CloudSyncSetupActivity.CloudSyncConfirmFragment();
    }
}
