/*
 * Activity that starts an ExportCustomPuzzlesThread as soon as it is created, passing an optional
 * cutoff instant read from the "createdAfter" extra. Pressing back interrupts that thread before
 * the activity closes.
 */
package com.mimevel.app;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import java.time.Instant;

import app.game.LayoutIds;

public class ExportCustomPuzzlesActivity extends androidx.appcompat.app.AppCompatActivity {
    private ExportCustomPuzzlesThread exportTask;

    private Instant readCreatedAfter() {
        var intent = getIntent();
        var extras = intent.getExtras();
        // Missing or negative values give null. Example: -1 gives null, while 0 gives the epoch
        // instant.
        if (extras != null && extras.containsKey("createdAfter")) {
            var value = extras.getLong("createdAfter");
            if (value >= 0) {
                return Instant.ofEpochMilli(value);
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        if (exportTask != null) {
            // The thread is interrupted before the superclass handles back.
            exportTask.interrupt();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityExportCustomPuzzles);
        // Locking orientation keeps rotation from recreating the activity, which would run
        // onCreate again and start a second thread.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        exportTask = new ExportCustomPuzzlesThread(this, readCreatedAfter());
        exportTask.start();
    }
}
