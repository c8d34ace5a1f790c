package app.puzzle;

import android.content.Context;

import app.mimevel.storage.PuzzleId;
import app.model.Level;

/**
 * Opens the storage of a puzzle family: the asset file of a built-in variant and level, or the
 * database folder of a variant's custom puzzles.
 */
public final class StorageFactory {
    private StorageFactory() {
    }

    public static GameStorage getStorage(Context context, String family) {
        String folder = FolderNames.sourceToFolder(family);
        Level level = FolderNames.levelOf(family);
        if (folder == null || level == null) {
            throw new IllegalArgumentException("Unknown puzzle family: " + family);
        }
        if (level == Level.CUSTOM) {
            return new DbPuzzleSource(context, folder);
        }
        return new AssetPuzzleSource(context.getAssets(), folder, level);
    }

    public static GameStorage getStorage(Context context, PuzzleId puzzleId) {
        return getStorage(context, puzzleId.family);
    }
}
