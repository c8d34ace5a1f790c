/*
 * Defines a wizard page that stores a cloud provider and an exception in its arguments under
 * "handle" and "exception", shown by CloudSyncErrorFragment. Its layout is not fixed:
 * ErrorLayoutFunction calls resolveLayout at runtime to pick it from those arguments.
 */
package com.mimevel.app;

import app.flow.Presenter;
import app.game.LayoutIds;
import app.game.ResourceIds;
import app.cloud.CloudProvider;
import app.flow.ScreenDefinition;
import app.wizard.WizardPageKey;

import android.app.Activity;
import android.os.Bundle;

public final class CloudSyncErrorStep extends WizardPageKey {
    public CloudSyncErrorStep(CloudProvider handle, Exception exception) {
        super(ScreenDefinition.builder(CloudSyncErrorStep::createStep).setLayoutFactory(new ErrorLayoutFunction()));
        setTitle(ResourceIds.rb);
        setText(ResourceIds.kb);
        put("handle", handle);
        put("exception", exception);
    }

    public static int resolveLayout(Activity activity, Bundle args) {
        return selectLayoutResource(activity, args);
    }

    private static Presenter createStep() {
        return new CloudSyncSetupActivity.CloudSyncErrorFragment();
    }

    /**
     * A null exception, including a missing key, gives layout Q; any stored exception gives layout
     * R.
     */
    private static int selectLayoutResource(Activity activity, Bundle args) {
        return args.getSerializable("exception") == null ? LayoutIds.Q : LayoutIds.R;
    }

}
