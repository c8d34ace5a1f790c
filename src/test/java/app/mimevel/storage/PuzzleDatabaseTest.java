package app.mimevel.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.SymbolType;
import app.puzzle.FolderNames;

@RunWith(RobolectricTestRunner.class)
public class PuzzleDatabaseTest {

    @Test
    public void savesAndLoadsAGame() {
        PuzzleDatabase db = new PuzzleDatabase(RuntimeEnvironment.getApplication());
        PuzzleId id = new PuzzleId(FolderNames.forAssets("std_n", SymbolType.FIVE), "3");
        db.saveGame(GameInfo.create(id, new byte[]{1, 2}, 4200, new byte[]{3}, new byte[]{4},
                new byte[]{5}, true, false, false));

        GameInfo loaded = db.getGame(id);
        assertEquals(GameInfo.Status.IN_PROGRESS, loaded.getStatus());
        assertArrayEquals(new byte[]{1, 2}, loaded.getSavedState());
        assertEquals(4200, loaded.getTimerValue());
        assertArrayEquals(new byte[]{3}, loaded.getGridData());
        assertArrayEquals(new byte[]{5}, loaded.getNoteData());
        assertTrue(loaded.isFlagged());
        assertEquals(1, db.countUnsolvedGames());
    }
}
