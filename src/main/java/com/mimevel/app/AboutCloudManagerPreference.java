/*
 * Settings entry whose summary describes the configured cloud backend. The summary is rebuilt each
 * time the view is bound and whenever refresh is called through Refreshable. When CloudManager has
 * no backend, a fixed "no backend" string is shown; otherwise the backend's description resource
 * is shown.
 */
package com.mimevel.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.mimevel.CloudManager;
import com.mimevel.e.CloudBackend;
import com.mimevel.three.gp.R;

public class AboutCloudManagerPreference extends Preference
        implements Refreshable {

    public AboutCloudManagerPreference(Context context) {
        super(context);
    }

    public AboutCloudManagerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three- and four-argument Preference constructors only exist from API level 21, which is
     * what the annotation marks.
     */
    @TargetApi(21)
    public AboutCloudManagerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public AboutCloudManagerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void refresh() {
        updateSummary();
    }

    @Override
    protected void onBindView(View view) {
        // Runs before super.onBindView so that the view is filled with the summary just computed
        // rather than the previous one.
        updateSummary();
        super.onBindView(view);
    }

    private void updateSummary() {
        Context context = getContext();
        CloudBackend backend = CloudManager.getBackend();
        if (backend == null) {
            setSummary(R.string.pref_summary_about_cloud_manager_no_backend);
        } else {
            // The resource id comes from the backend and is resolved to text here.
            setSummary(context.getString(backend.getDescriptionResId()));
        }
    }

}
