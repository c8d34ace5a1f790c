/*
 * Defines a wizard page with fixed title and text resources on layout Q. Its presenter is a
 * CloudSyncDoneFragment built through createStep.
 */
package com.mimevel.app;

import app.flow.Presenter;
import app.game.LayoutIds;
import app.game.ResourceIds;
import app.flow.ScreenDefinition;
import app.wizard.WizardPageKey;

public final class CloudSyncDoneStep extends WizardPageKey {
    public CloudSyncDoneStep() {
        super(ScreenDefinition.builder(CloudSyncDoneStep::createStep).withLayoutId(LayoutIds.Q));
        setTitle(ResourceIds.ub);
        setText(ResourceIds.nb);
    }

    private static Presenter createStep() {
        return new CloudSyncSetupActivity.CloudSyncDoneFragment();
    }
}
