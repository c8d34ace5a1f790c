/*
 * Checks where ImportPuzzleActivity sends an imported puzzle string. A puzzle with several
 * solutions goes to MainActivity's editor with the string unchanged. A puzzle already saved starts
 * its existing game by id. importPuzzle runs only create() and returns the MainActivity intent the
 * import started.
 */
package com.mimevel.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.mimevel.storage.PuzzleRecord;
import codec.PuzzleDecoder;

@RunWith(RobolectricTestRunner.class)
public class ImportPuzzleActivityTest {
    private static final String GIVENS =
            "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";
    private static final String SOLUTION =
            "534678912672195348198342567859761423426853791713924856961537284287419635345286179";

    /**
     * Asserts that the started intent targets MainActivity, so the tests only need to inspect its
     * extras. create() alone is enough because the intent is sent during it.
     */
    private Intent importPuzzle(String puzzle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportPuzzleActivity.class)
                .putExtra("puzzle", puzzle);
        ImportPuzzleActivity activity = Robolectric.buildActivity(ImportPuzzleActivity.class, intent).create().get();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), sent.getComponent().getClassName());
        return sent;
    }

    @Test
    public void puzzleWithSeveralSolutionsOpensEditor() {
        // Without any 8 or 9 the two digits can be swapped in every solution.
        String puzzle = GIVENS.replace('8', '.').replace('9', '.');
        Intent sent = importPuzzle(puzzle);
        assertEquals("editPuzzle", sent.getStringExtra("cmd"));
        assertEquals(puzzle, sent.getStringExtra("puzzle"));
    }

    @Test
    public void savedPuzzleStartsItsGame() {
        // The same givens are saved first, so the import finds a matching record and starts its
        // game.
        PuzzleRecord record = PuzzleRecord.parse("std_n", "Mine", PuzzleDecoder.decode(GIVENS), PuzzleDecoder.decode(SOLUTION));
        PuzzleDatabase.getInstance(RuntimeEnvironment.getApplication()).savePuzzle(record);
        Intent sent = importPuzzle(GIVENS);
        assertEquals("startGame", sent.getStringExtra("cmd"));
        // The expected id carries the type "std_n_c", not the "std_n" the record was parsed with,
        // and the record's own key.
        assertEquals(new PuzzleId("std_n_c", record.getKey()), sent.getParcelableExtra("puzzleId"));
    }
}
