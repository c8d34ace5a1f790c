/*
 * Runs per-version upgrade steps at startup, based on the version code stored in AppSettings.
 * checkForUpgrade compares the running version with the stored one and applies preference defaults
 * on a fresh install. On an upgrade it runs older-version migrations, reapplies the defaults and
 * resets every saved game whose folder-sourced puzzle can no longer be loaded.
 * CorruptedGamePredicate reaches the private corruption check through checkGame.
 */
package com.mimevel.app;

import android.content.Context;

import androidx.preference.PreferenceManager;

import java.util.stream.Collectors;

import java.util.Set;

import app.game.ResourceIds2;
import app.puzzle.FolderNames;
import app.puzzle.GameStorage;
import app.puzzle.StorageFactory;
import app.render.AppSettings;
import app.render.ScreenOrientation;
import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleFilter;
import app.mimevel.storage.PuzzleId;
import app.mimevel.util.VersionInfo;

class UpdateHelper {
    private static final logging.Logger LOG = logging.LoggerFactory.getLogger("UpdateHelper");
    private final Context context;
    private final AppSettings settings;

    public UpdateHelper(Context context2) {
        this.context = context2;
        this.settings = AppSettings.getInstance(context2);
    }

    /**
     * Static bridge that CorruptedGamePredicate uses to call the private isCorrupted.
     */
    public static boolean checkGame(UpdateHelper updateHelper, GameInfo game) {
        return updateHelper.isCorrupted(game);
    }

    private void deleteCorruptedGames() {
        PuzzleDatabase puzzleDb = PuzzleDatabase.getInstance(this.context);
        // Games are collected into a set first, so the database stream is fully consumed before
        // any save writes to the database.
        for (GameInfo game : (Set<GameInfo>) (Set) puzzleDb.streamGames(null, PuzzleFilter.ALL).filter(new CorruptedGamePredicate(this)).collect(Collectors.toSet())) {
            LOG.info("Deleting corrupted game: {}", game);
            // A corrupted game is overwritten with a not-started entry for the same puzzle rather
            // than removed.
            puzzleDb.saveGame(GameInfo.createNotStarted(game.getPuzzleId()));
        }
    }

    private boolean isCorrupted(GameInfo game) {
        // Only started games from folder sources are checked, and any RuntimeException while
        // loading the puzzle marks the game as corrupted.
        if (game.isNotStarted()) {
            return false;
        }
        PuzzleId puzzleId = game.getPuzzleId();
        if (!FolderNames.isFolderSource(puzzleId.family)) {
            return false;
        }
        GameStorage store = StorageFactory.getStorage(this.context, puzzleId);
        try {
            store.getPuzzle(puzzleId);
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }

    private void setDefaultPreferences() {
        this.settings.getColorTheme();
        // Passing true re-reads each preference XML even if its defaults were applied before;
        // values already set are kept.
        PreferenceManager.setDefaultValues(this.context, ResourceIds2.resourceIdB, true);
        PreferenceManager.setDefaultValues(this.context, ResourceIds2.resourceIdC, true);
        PreferenceManager.setDefaultValues(this.context, ResourceIds2.resourceIdD, true);
        PreferenceManager.setDefaultValues(this.context, ResourceIds2.resourceIdF, true);
        PreferenceManager.setDefaultValues(this.context, ResourceIds2.resourceIdI, true);
        PreferenceManager.setDefaultValues(this.context, ResourceIds2.resourceIdH, true);
    }

    private void resetOrientation() {
        if (this.settings.getScreenOrientationMode() == ScreenOrientation.SENSOR) {
            this.settings.setScreenOrientationMode(ScreenOrientation.USER);
        }
    }

    private void disableNewFeatureFlag() {
        this.settings.setCurvedEdges(false);
    }

    public void checkForUpgrade() {
        long currentAppVersion = VersionInfo.versionCode(this.context);
        // setAppVersionCode stores the current code and returns the previous one; 0 means no code
        // was stored, which marks a new installation.
        long lastAppVersion = this.settings.setAppVersionCode(currentAppVersion);
        boolean isNewInstallation = lastAppVersion == 0;
        if (isNewInstallation) {
            LOG.info("New app installation!");
            setDefaultPreferences();
        } else if (currentAppVersion != lastAppVersion) {
            LOG.info("Updating app from version {} to version {}", Long.valueOf(lastAppVersion), Long.valueOf(currentAppVersion));
            // Migrations are cumulative by threshold: upgrading from 10 runs both the orientation
            // reset and the flag change, from 20 only the flag change, and from 60 neither.
            if (lastAppVersion < 14) {
                resetOrientation();
            }
            if (lastAppVersion < 57) {
                disableNewFeatureFlag();
            }
            setDefaultPreferences();
            deleteCorruptedGames();
        }
    }
}
