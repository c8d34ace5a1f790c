package app.puzzle;

import app.game.GameVariant;
import app.model.Level;

/**
 * Maps between asset folders ("std_n") and puzzle families, the PuzzleId.family strings that
 * name a source: folder + "_" + symbol, "std_n_5" for a built-in level and "std_n_c" for the
 * custom puzzles saved in that folder.
 */
public final class FolderNames {
    private FolderNames() {
    }

    public static String forAssets(String folder, Level level) {
        return folder + "_" + level.getSymbol();
    }

    public static String forDatabase(String folder) {
        return forAssets(folder, Level.CUSTOM);
    }

    /** The folder of a family, or null when the family is not of the form folder_symbol. */
    public static String sourceToFolder(String family) {
        int pos = family.lastIndexOf('_');
        return pos == -1 ? null : family.substring(0, pos);
    }

    /** The level of a family, or null when it names none. */
    public static Level levelOf(String family) {
        int pos = family.lastIndexOf('_');
        return pos == -1 ? null : Level.fromSymbol(family.substring(pos + 1));
    }

    public static boolean isBuiltInSource(String family) {
        Level level = levelOf(family);
        return level != null && level != Level.CUSTOM
                && GameVariant.findByAssetsFolder(sourceToFolder(family)) != null;
    }

    public static boolean isFolderSource(String family) {
        return levelOf(family) == Level.CUSTOM
                && GameVariant.findByAssetsFolder(sourceToFolder(family)) != null;
    }
}
