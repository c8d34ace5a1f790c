/*
 * Defines a wizard page with fixed title and text and no arguments. It is presented by
 * CloudSyncOptionsFragment on layout Q.
 */
package com.mimevel.app;

import app.flow.Presenter;
import app.game.LayoutIds;
import app.game.ResourceIds;
import app.flow.ScreenDefinition;
import app.wizard.WizardPageKey;

public final class CloudSyncIntroStep extends WizardPageKey {
    public CloudSyncIntroStep() {
        super(ScreenDefinition.builder(CloudSyncIntroStep::createStep).withLayoutId(LayoutIds.Q));
        setTitle(ResourceIds.qb);
        setText(ResourceIds.jb);
    }

    private static Presenter createStep() {
        return new CloudSyncSetupActivity.CloudSyncOptionsFragment();
    }
}
