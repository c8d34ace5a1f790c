/*
 * Screen that shows system information. It loads its layout, installs the toolbar when the layout
 * has one, sets the page title, and places the fragment from Fragments.createSystemInfoFragment
 * into fragmentContent. The fragment is only added on a first creation, not when the activity is
 * restored from saved state. The home menu item is consumed here; every other item goes to the
 * superclass.
 */
package com.mimevel.app;

import android.os.Bundle;
import android.support.v4.app.h;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.mimevel.j.Fragments;
import com.mimevel.three.gp.R;

public class SystemInfoActivity extends android.support.v7.app.c {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.system_info_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is optional; when the layout has no view with this id, the toolbar setup
        // call is skipped.
        if (toolbar != null) {
            a(toolbar);
        }

        // Called after the toolbar step so that it works on the bar installed there.
        setupActionBar(R.string.page_title_system_information);

        // Skipped when there is saved state, so the fragment is created and placed only once per
        // fresh start.
        if (savedInstanceState == null) {
            h fragment = Fragments.createSystemInfoFragment();

            f()
                    .a()
                    .a(R.id.fragmentContent, fragment)
                    .b();
        }
    }

    /**
     * Applies the given title resource to the object returned by h() and returns that same object,
     * so callers can configure it further.
     */
    public final android.support.v7.app.a_2 setupActionBar(int titleResId) {
        android.support.v7.app.a_2 actionBar = h();
        actionBar.a(true);
        actionBar.b(true);
        actionBar.a(titleResId);
        actionBar.b(null);
        return actionBar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returns true so the home press is treated as handled and not passed to the
            // superclass.
            case android.R.id.home:
                android.support.v4.app.a_2.b(this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
