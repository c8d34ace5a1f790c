/*
 * Checks that the custom-puzzle export activity, started with one puzzle already saved, finishes
 * with RESULT_OK and a content URI whose shared file holds that puzzle as JSON. The export is not
 * done when create() returns, so the test polls until the activity finishes and then reads the
 * file.
 */
package com.mimevel.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.json.JsonObject;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleRecord;
import codec.PuzzleDecoder;

@RunWith(RobolectricTestRunner.class)
public class ExportCustomPuzzlesActivityTest {
    private static final String GIVENS =
            "53..7....6..295....98....6.8...6...34..8.3..27...1...6.6....18....429..5....8..79";
    private static final String SOLUTION =
            "534678921671295348298341567859762413416853792723914856962537184187429635345186279";

    @Test
    public void exportReturnsJsonHoldingSavedPuzzle() throws Exception {
        ActivityController<ExportCustomPuzzlesActivity> controller =
                Robolectric.buildActivity(ExportCustomPuzzlesActivity.class);
        // controller.get() gives the activity before any lifecycle call. It is used only to reach
        // the Application and the database singleton, so the puzzle is saved before create() runs
        // the export.
        PuzzleDatabase.getInstance(controller.get().getApplication()).savePuzzle(PuzzleRecord.parse(
                "std_n", "Mine", PuzzleDecoder.decode(GIVENS), PuzzleDecoder.decode(SOLUTION)));
        Activity activity = controller.create().get();

        // Polls up to 600 rounds of 50 ms, about 30 seconds, and stops once the activity finishes.
        // Each sleep lets background work advance, and each idle runs whatever it posted to the
        // main looper. If the activity never finishes, the result-code assertion below fails.
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The provider shares cache/shared/ as "shared"; its file is read directly here.
        assertEquals("/shared/files/custom_puzzles.json", result.getData().getPath());
        // Resolves the same file the URI path names, under this activity's cache dir.
        File file = new File(activity.getCacheDir(), "shared/files/custom_puzzles.json");
        JsonObject json = JsonObject.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JsonObject puzzle = json.get("puzzles").asJsonArray().get(0).asJsonObject();
        // Exactly one puzzle is expected, so the record saved above must be the only custom puzzle
        // in this test's database.
        assertEquals(1, json.get("puzzles").asJsonArray().size());
        assertEquals(GIVENS, puzzle.get("givens").asString());
        assertEquals(SOLUTION, puzzle.get("solution").asString());
        assertEquals("Mine", puzzle.get("name").asString());
    }
}
