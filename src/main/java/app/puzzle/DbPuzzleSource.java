/*
 * Serves user-managed puzzles from one folder of the shared puzzle database. An index of ids,
 * names and creation times is read lazily from the folder listing and held in three fields.
 * saveSolution and deleteSolution clear entries, so the next index use reads the listing again.
 * Puzzle bodies are not cached: getPuzzle and deleteSolution query the record each time, and a
 * record marked reset counts as absent. Ids carry this source's cache key as family and the puzzle
 * uid as number.
 */
package app.puzzle;

import android.content.Context;

import java.time.Instant;

import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.mimevel.storage.PuzzleMetaInfo;
import app.mimevel.storage.PuzzleRecord;

import codec.PuzzleDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.DigitGrid;
import app.model.Puzzle;
import app.model.PuzzleState;
import app.model.Level;

class DbPuzzleSource implements GameStorage {
    private final PuzzleDatabase database;
    private final String folderName;
    private final String cacheKey;
    private List entries;
    private Map puzzlesByName;
    private Map modifiedTimes;

    public DbPuzzleSource(Context context, String folderName) {
        this.database = PuzzleDatabase.getInstance(context);
        this.folderName = folderName;
        this.cacheKey = FolderNames.forDatabase(folderName);
    }

    /**
     * Joins the record's cells, solution and variant strings with '|' into the single string that
     * PuzzleDecoder.decode takes.
     */
    private Puzzle buildPuzzle(PuzzleRecord puzzleRecord) {
        return PuzzleDecoder.decode(
                puzzleRecord.getCells() + "|" + puzzleRecord.getSolution() + "|" + puzzleRecord.getVariant());
    }

    /**
     * Decodes the record's givens string into the grid stored beside the puzzle; an empty string
     * yields null.
     */
    private DigitGrid buildSolution(PuzzleRecord puzzleRecord) {
        String solutionEncoded = puzzleRecord.getGivens();
        return solutionEncoded.isEmpty() ? null : PuzzleDecoder.decodeGrid(solutionEncoded);
    }

    private void loadIndex() {
        // entries doubles as the loaded flag, and all three fields are rebuilt together whenever
        // it is null.
        if (entries == null) {
            List puzzleMetaInfos = database.listPuzzles(folderName);
            List _entries = new ArrayList(puzzleMetaInfos.size());
            // Wrapped before it is filled; the view sees the adds made below.
            entries = Collections.unmodifiableList(_entries);
            puzzlesByName = new HashMap(puzzleMetaInfos.size());
            modifiedTimes = new HashMap(puzzleMetaInfos.size());

            for (PuzzleMetaInfo meta : (List<PuzzleMetaInfo>) puzzleMetaInfos) {
                String puzzleUid = meta.getPuzzleUid();
                _entries.add(new PuzzleId(cacheKey, puzzleUid));
                puzzlesByName.put(puzzleUid, new PuzzleInfo.Named(meta.getName()));
                modifiedTimes.put(puzzleUid, meta.getDateCreated());
            }
        }
    }

    private String getPuzzleName(PuzzleId puzzleId) {
        if (!cacheKey.equals(puzzleId.family)) {
            throw new IllegalArgumentException();
        }
        return puzzleId.number;
    }

    @Override
    public Level getLevel() {
        return Level.CUSTOM;
    }

    @Override
    public Instant getModifiedTime(PuzzleId puzzleId) {
        loadIndex();
        // A uid missing from the index falls back to the epoch instead of failing.
        return (Instant) modifiedTimes.getOrDefault(getPuzzleName(puzzleId), Instant.EPOCH);
    }

    @Override
    public PuzzleState getPuzzle(PuzzleId puzzleId) {
        String puzzleName = getPuzzleName(puzzleId);
        // Queries the database directly, without the index, so it also finds puzzles added since
        // the index was built.
        PuzzleRecord puzzleRecord = database.findPuzzle(folderName, puzzleName);
        if (puzzleRecord == null || puzzleRecord.isReset()) {
            throw new IllegalArgumentException(
                    "Puzzle " + puzzleName + " not found in folder " + folderName);
        }
        Puzzle puzzle = buildPuzzle(puzzleRecord);
        DigitGrid solution = buildSolution(puzzleRecord);
        return new PuzzleState(puzzle, solution);
    }

    @Override
    public PuzzleInfo getPuzzleData(PuzzleId puzzleId) {
        loadIndex();
        // Returns null for a uid that is absent from the index.
        return (PuzzleInfo) puzzlesByName.get(getPuzzleName(puzzleId));
    }

    @Override
    public List getPuzzles() {
        loadIndex();
        return entries;
    }

    @Override
    public PuzzleInfo saveSolution(PuzzleId oldPuzzleId, String newPuzzleName) {
        String oldPuzzleName = getPuzzleName(oldPuzzleId);
        database.renamePuzzle(folderName, oldPuzzleName, newPuzzleName);
        // Clears the index so that the lookup below reloads it. The result is null if the old uid
        // no longer appears after the rename.
        entries = null;
        return getPuzzleData(oldPuzzleId);
    }

    @Override
    public boolean deleteSolution(PuzzleId puzzleId) {
        String puzzleName = getPuzzleName(puzzleId);
        PuzzleRecord puzzleRecord = database.findPuzzle(folderName, puzzleName);
        if (puzzleRecord == null || puzzleRecord.isReset()) {
            return false;
        }
        GameInfo gameInfo = database.getGame(puzzleId);
        // A started game for this id is first replaced with a not-started one, before the record
        // itself is marked reset.
        if (!gameInfo.isNotStarted()) {
            GameInfo notStartedInfo = GameInfo.createNotStarted(puzzleId);
            database.saveGame(notStartedInfo);
        }
        // The record is kept but flagged reset, which getPuzzle and this method then treat as not
        // found.
        puzzleRecord = PuzzleRecord.asReset(puzzleRecord);
        database.savePuzzle(puzzleRecord);
        entries = null;
        return true;
    }

    @Override
    public String toString() {
        return "DbPuzzleSource{" + "folderName='" + folderName + '\'' + '}';
    }
}
