/*
 * Exports the user's stored puzzles as one JSON file on a background thread and hands the file
 * back to the calling activity as its result. For every game variant it merges database game
 * records with the puzzle ids in that variant's storage and turns each eligible game into a JSON
 * object. The objects are sorted by creation time, wrapped in a versioned root and written to the
 * cache directory. A FileProvider URI for the file, or null on any failure or interruption, is
 * then posted to the main thread, which sets the activity result and finishes the activity.
 */
package com.mimevel.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.time.Instant;
import java.util.stream.Stream;

import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleFilter;
import app.mimevel.storage.PuzzleId;

import app.mimevel.util.GridCell;

import app.game.GameVariant;

import app.json.JsonArray;
import app.json.JsonObject;
import app.json.JsonParseException;

import app.model.PuzzleState;
import app.model.Bookmarks;
import app.model.DigitSet;

import app.puzzle.FolderNames;
import app.puzzle.PuzzleInfo;
import app.puzzle.StorageFactory;

import codec.PuzzleEncoder;

import logging.Logger;
import logging.LoggerFactory;

import app.solver.ops.OpContext;
import app.solver.ops.OpRegistry;

import app.undo.History;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ExportCustomPuzzlesThread extends Thread {
  private static final Logger log = LoggerFactory.getLogger("ExportCustomPuzzlesWorker");

  private final Activity activity;

  private final Context context;

  private final PuzzleDatabase gameStore;

  private final Instant createdAfter;

  /**
   * The application context is kept for storage and file access, while the activity itself is
   * touched only in reportResult on the main thread.
   */
  public ExportCustomPuzzlesThread(Activity activity, Instant createdAfter) {
    this.activity = activity;
    this.context = activity.getApplicationContext();
    this.gameStore = PuzzleDatabase.getInstance(activity);
    this.createdAfter = createdAfter;
  }

  @Override
  public void run() {
    log.info("Exporting custom puzzles");
    if (createdAfter != null) {
      log.info("Filtering puzzles created after {}", createdAfter);
    }
    var uri = exportPuzzles();
    log.debug("Uri = {}", uri);
    // setResult and finish run on the main looper rather than on this worker thread.
    new Handler(Looper.getMainLooper()).post(() -> reportResult(uri));
  }

  @Nullable
  private Uri exportPuzzles() {
    log.info("Collecting data");
    try {
      List<JsonObject> list = new ArrayList<>();
      for (GameVariant variant : GameVariant.VARIANTS) {
        String family = variant.getDisplayName();
        Collection<ExportCustomPuzzlesThread.GameListItem> games = collectGames(family);
        for (ExportCustomPuzzlesThread.GameListItem item : games) {
          // Interruption is checked once per game, and the null result is later reported as
          // RESULT_CANCELED.
          if (Thread.currentThread().isInterrupted()) return null;
          var game = buildGameJson(item);
          if (game != null) {
            list.add(game);
          }
        }
      }

      // Sorts ascending by the "created" value, which every non-null object from buildGameJson
      // carries.
      var games = list.stream().sorted(Comparator.comparingLong(ExportCustomPuzzlesThread::getCreatedMillis)).collect(JsonArray.collector());

      var root = new JsonObject.Builder();
      root.putNumber("version", 1);
      root.putArray("puzzles", games);
      return saveJson(root.build());
    } catch (JsonParseException e) {
      // A parse error abandons the export; the null result is reported as RESULT_CANCELED.
      log.error("Error collecting data", e);
      return null;
    }
  }

  @Nullable
  private JsonObject buildGameJson(GameListItem item) {
    var game = new JsonObject.Builder();

    var info = item.getGameInfo();
    var status = info.getStatus();
    game.putString("status", status.toString());

    var puzzleId = info.getPuzzleId();
    var family = FolderNames.sourceToFolder(puzzleId.family);
    var puzzle = gameStore.findPuzzle(family, puzzleId.number);

    // A puzzle whose getSolution() is non-empty is left out of the export entirely.
    if (puzzle.getSolution().length() != 0) return null;

    var created = puzzle.getCreated();
    // The comparison is strict, so a puzzle created exactly at createdAfter is excluded as well.
    if (createdAfter != null && !created.isAfter(createdAfter)) {
      log.debug("Excluding {} created {}", puzzleId, created);
      return null;
    }
    game.putNumber("created", created.toEpochMilli());

    game.putString("givens", puzzle.getCells());

    var variant = puzzle.getVariant();
    // Variant 'N' writes no "extra" key, and any other variant is written as a one-character
    // string.
    if (variant != 'N') {
      game.putString("extra", String.valueOf(variant));
    }
    var solution = puzzle.getGivens();
    game.putString("solution", solution);

    // For a solved game with an empty "solution", its saved state is restored onto the loaded
    // puzzle. The solved grid is written only if that restored state reports itself solved.
    if (info.isSolved() && solution.isEmpty()) {
      byte[] state = info.getSavedState();
      if (state != null) {
        var t = loadPuzzle(puzzleId);
        t.restoreMemento(state);
        if (t.isSolved()) {
          game.putString("solved", PuzzleEncoder.format(t.toSolverInput()));
        }
      }
    }

    var puzzleName = item.getPuzzleName();
    var puzzleNameName = puzzleName != null ? puzzleName.getName() : null;
    if (puzzleNameName != null) {
      game.putString("name", puzzleNameName);
    }

    // A modification time of zero epoch milliseconds is treated as absent and omitted.
    long modified = info.getDateModified().toEpochMilli();
    if (modified != 0) {
      game.putNumber("modified", modified);
    }
    // A game that was never started gets no "timer" key.
    if (status != GameInfo.Status.NOT_STARTED) {
      game.putNumber("timer", info.getTimerValue());
    }

    var history = buildHistory(info);
    if (history != null) {
      game.putArray("history", history);
    }

    return game.build();
  }

  @Nullable
  private JsonArray buildHistory(GameInfo info) {
    byte[] rawStates = info.getGridData();
    if (rawStates == null) return null;

    var table = loadPuzzle(info.getPuzzleId());
    var lookup = new Bookmarks();
    // The context offers only the loaded table and an empty Bookmarks, and keysWithFlag throws if
    // it is called.
    var env = new OpContext() {
      @Override
      public Set<GridCell> keysWithFlag(GridCell cell, int flag) {
        throw new IllegalStateException("not used by redo!");
      }

      @Override
      public PuzzleState getTable() {
        return table;
      }

      @Override
      public Bookmarks getLookup() {
        return lookup;
      }
    };

    History history = new OpRegistry(env);
    // undoAll rewinds the table to its starting state, so the redo loop below replays every
    // recorded step in order.
    if (!history.restore(rawStates) || !history.undoAll()) return null;

    // Replay the history from the start, recording the cells changed by each step.
    var json = new JsonArray.Builder();
    while (history.canRedo()) {
      // A copy is taken before each redo so the step's effect can be found by comparing the two
      // states.
      PuzzleState before = new PuzzleState(table);
      history.redo();
      String text = describeChanges(before, table);
      // Steps that change no cell bits add no entry.
      if (!text.isEmpty()) json.addString(text);
    }

    var value = json.build();
    if (value.isEmpty()) return null;

    return value;
  }

  /**
   * Compares each cell's bits before and after a step and lists the changed cells as
   * "position:content" joined by ';'. For example, one cell set to digit index 4 and another
   * reduced to candidates {0,2} give two entries ending in "5" and "[13]".
   */
  private String describeChanges(PuzzleState before, PuzzleState after) {
    List<String> list = new ArrayList<>();

    for (var current : after.getCells()) {
      var pos = current.getPosition();
      var prev = before.getCell(pos);
      if (prev.getBits() != current.getBits()) {
        list.add(pos.displayName() + ":" + formatCoordinates(current));
      }
    }

    return String.join(";", list);
  }

  /**
   * A solved cell prints its single digit. An unsolved cell prints its candidates in brackets, or
   * '.' when it has none.
   */
  private String formatCoordinates(PuzzleState.Cell cell) {
    StringBuilder print = new StringBuilder();
    if (cell.isSolved()) {
      int digit = cell.getValue();
      print.append(toCellChar(digit));
    } else {
      DigitSet set = cell.getCandidates();
      if (set.isEmpty()) {
        print.append('.');
      } else {
        print.append('[');
        for (int d : set) {
          print.append(toCellChar(d));
        }
        print.append(']');
      }
    }
    return print.toString();
  }

  // Maps a zero-based digit index to '1'..'9', then '0', then 'A' onwards.
  private char toCellChar(int puzzle) {
    if (puzzle <= 8) {
      return (char) ('1' + puzzle);
    }
    if (puzzle == 9) {
      return '0';
    }
    // For example, index 12 gives 'A' + 2 = 'C'.
    return (char) ('A' + puzzle - 10);
  }

  private static long getCreatedMillis(JsonObject game) {
    return game.get("created").asLong();
  }

  /**
   * A null URI sets RESULT_CANCELED. Otherwise the URI is returned as intent data with a read
   * grant so the receiver can open the provider file. The activity finishes in both cases.
   */
  private void reportResult(Uri uri) {
    if (uri == null) {
      log.warn("Data could not be collected");
      activity.setResult(Activity.RESULT_CANCELED);
    } else {
      log.info("Reporting result");
      Intent intent = new Intent(null, uri);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      activity.setResult(Activity.RESULT_OK, intent);
    }
    log.info("Finishing activity");
    activity.finish();
  }

  private PuzzleState loadPuzzle(PuzzleId puzzleId) {
    String family = puzzleId.family;
    var storage = StorageFactory.getStorage(context, family);
    return storage.getPuzzle(puzzleId);
  }

  /**
   * Keeps only database games whose id appears in this storage's puzzle list, then adds an empty
   * GameInfo for each listed id without a game. The map keys collapse duplicate ids, with the last
   * one put winning. The returned values are in no particular order, since sorting happens after
   * all variants are collected.
   */
  private Collection<GameListItem> collectGames(String family) {
    var storage = StorageFactory.getStorage(context, family);

    List<PuzzleId> gameIds = storage.getPuzzles();
    Map<PuzzleId, GameListItem> games = new HashMap<>();

    try (Stream<GameInfo> stream = gameStore.streamGames(family, PuzzleFilter.ALL)) {
      stream.forEach(gameInfo -> {
        PuzzleId puzzleId = gameInfo.getPuzzleId();
        // gameIds is a List, so each membership test scans it linearly.
        if (gameIds.contains(puzzleId)) {
          games.put(puzzleId, new GameListItem(gameInfo, storage.getPuzzleData(puzzleId)));
        }
      });
    }

    // Add entries for the puzzles that have no stored game.
    gameIds.stream()
        .filter(puzzleId -> !games.containsKey(puzzleId))
        .forEach(puzzleId -> games.put(puzzleId, new GameListItem(GameInfo.createEmpty(puzzleId), storage.getPuzzleData(puzzleId))));

    return games.values();
  }

  @Nullable
  private Uri saveJson(JsonObject json) {
    log.info("Saving data");

    // Each export writes to the same fixed path, replacing the previous file.
    var dir = new File(context.getCacheDir(), "shared/files");
    if (!dir.isDirectory() && !dir.mkdirs()) {
      log.error("Error creating directory {}", dir);
      return null;
    }

    var file = new File(dir, "custom_puzzles.json");
    //noinspection ResultOfMethodCallIgnored
    file.delete();

    try (var writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
      json.writeTo(writer);
    } catch (IOException e) {
      log.error("Error saving system info", e);
      //noinspection ResultOfMethodCallIgnored
      file.delete();
      return null;
    }

    if (!file.isFile()) {
      log.error("Data could not be saved");
      return null;
    }

    // The authority has to match a FileProvider declared by the app, and the file has to lie under
    // one of its configured paths, or getUriForFile throws.
    var authority = context.getPackageName() + ".fileprovider";
    return FileProvider.getUriForFile(context, authority, file);
  }

  /**
   * Pairs a game record with its storage entry. puzzleName may be null, and buildGameJson checks
   * for that before writing "name".
   */
  private static final class GameListItem {
    private final GameInfo gameInfo;
    private final PuzzleInfo puzzleName;

    public GameListItem(GameInfo gameInfo, PuzzleInfo puzzleName) {
      this.gameInfo = gameInfo;
      this.puzzleName = puzzleName;
    }

    public GameInfo getGameInfo() {
      return gameInfo;
    }

    public PuzzleInfo getPuzzleName() {
      return puzzleName;
    }

    @Override
    public String toString() {
      return "GameListItem{" + "gameInfo=" + gameInfo + ", puzzleName=" + puzzleName + '}';
    }
  }
}
