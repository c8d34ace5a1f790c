/*
 * Tests PuzzleDatabase on the Robolectric application's database. A saved game loads back with its
 * fields, and a slot save that fails rolls back without marking any slot dirty.
 */
package app.mimevel.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.SQLException;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Level;
import app.puzzle.FolderNames;

@RunWith(RobolectricTestRunner.class)
public class PuzzleDatabaseTest {

    @Test
    public void savesAndLoadsAGame() {
        PuzzleDatabase db = new PuzzleDatabase(RuntimeEnvironment.getApplication());
        PuzzleId id = new PuzzleId(FolderNames.forAssets("std_n", Level.FIVE), "3");
        db.saveGame(GameInfo.create(id, new byte[]{1, 2}, 4200, new byte[]{3}, new byte[]{4},
                new byte[]{5}, true, false, false));

        GameInfo loaded = db.getGame(id);
        assertEquals(GameInfo.Status.IN_PROGRESS, loaded.getStatus());
        assertArrayEquals(new byte[]{1, 2}, loaded.getSavedState());
        assertEquals(4200, loaded.getTimerValue());
        assertArrayEquals(new byte[]{3}, loaded.getGridData());
        assertArrayEquals(new byte[]{5}, loaded.getNoteData());
        assertTrue(loaded.isFlagged());
        // The single in-progress game is the one unsolved game counted.
        assertEquals(1, db.countUnsolvedGames());
    }

    /** A slot save that rolls back, here on a puzzle still stored live in another slot, marks no slot dirty. */
    @Test
    public void aRolledBackSlotSaveLeavesNoSlotDirty() {
        PuzzleDatabase db = new PuzzleDatabase(RuntimeEnvironment.getApplication());
        PuzzleRecord stored = new PuzzleRecord.Builder("std_n", "1" + ".".repeat(80)).build();
        PuzzleRecord added = new PuzzleRecord.Builder("std_n", "2" + ".".repeat(80)).build();
        // The stored puzzle's slot comes from PuzzleHasher. markPuzzlesSaved then clears that
        // slot, so the final check starts with no dirty slots.
        int slot = new PuzzleHasher().puzzleSlot(stored);
        db.savePuzzle(stored);
        db.markPuzzlesSaved(slot, "saved");

        // The target slot is one past the stored puzzle's slot, wrapping by 11, so a slot of 10
        // gives 0; it therefore always differs from the stored puzzle's slot. Saving the stored
        // puzzle there clashes with its live copy, so the whole save, the added puzzle included,
        // rolls back with an SQLException.
        assertThrows(SQLException.class, () -> db.savePuzzleSlot((slot + 1) % 11,
                new LinkedHashSet<>(List.of(added, stored)), "next"));
        assertEquals(Collections.emptySet(), db.getDirtyPuzzleSlots());
    }
}
