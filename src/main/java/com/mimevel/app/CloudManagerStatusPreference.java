/*
 * Settings entry whose summary reports the cloud sync state. The summary is recomputed on every
 * bind and on refresh. The checks run in a fixed order, and the first failing one sets the summary
 * and stops: cloud manager disabled, no backend, service not serviceable, no network. Otherwise
 * the summary says whether the user is signed in, with the account name appended when there is
 * one.
 */
package com.mimevel.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mimevel.CloudManager;
import com.mimevel.e.CloudBackend;
import com.mimevel.f.CloudStatus;
import com.mimevel.three.gp.R;

public class CloudManagerStatusPreference extends Preference
        implements Refreshable {

    public CloudManagerStatusPreference(Context context) {
        super(context);
    }

    public CloudManagerStatusPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(21)
    public CloudManagerStatusPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CloudManagerStatusPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void refresh() {
        updateSummary();
    }

    @Override
    protected void onBindView(View view) {
        // Runs before super.onBindView so that the bound view shows the current status instead of
        // the last one.
        updateSummary();
        super.onBindView(view);
    }

    private void updateSummary() {
        Context context = getContext();

        if (!CloudManager.isEnabled()) {
            setSummary(R.string.pref_summary_cloud_manager_status_disabled);
            return;
        }

        // Only looked up once isEnabled has passed, so a disabled manager reports "disabled" even
        // if a backend exists.
        CloudBackend backend = CloudManager.getBackend();
        if (backend == null) {
            // The setup screen's title string is formatted into the message.
            setSummary(context.getString(R.string.pref_summary_cloud_manager_status_no_backend,
                    context.getString(R.string.pref_title_setup_cloud_manager)));
            return;
        }

        // Serviceability is checked before network, so an unserviceable backend reports that
        // regardless of connectivity.
        CloudStatus cloudStatus = backend.getStatus();
        if (!cloudStatus.isServiceable()) {
            setSummary(R.string.cloud_sync_manager_not_servicable);
            return;
        }

        if (!cloudStatus.isNetworkAvailable()) {
            setSummary(R.string.cloud_sync_manager_no_network);
            return;
        }

        String message = context.getString(
                cloudStatus.isSignedIn()
                        ? R.string.cloud_sync_manager_signed_in
                        : R.string.cloud_sync_manager_not_signed_in);

        // An empty or null name adds nothing. For example, a signed-in user with account "user1"
        // gets the signed-in text, a line break and "(user1)".
        final String accountName = cloudStatus.getAccountName();
        if (!TextUtils.isEmpty(accountName)) {
            message += "\n(" + accountName + ")";
        }

        setSummary(message);
    }

}
