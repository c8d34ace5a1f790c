/*
 * Keeps puzzles, saved games and per-slot sync state in one SQLite database with the tables
 * puzzles, games and cloud, reached through a single process-wide instance from getInstance. Each
 * puzzle or game row carries a slot chosen by the SlotPicker, and savePuzzle, saveGame and
 * renamePuzzle mark that slot dirty in the cloud table after writing. The cloud rows are mirrored
 * in an in-memory map keyed by table name and slot, which the dirty-slot getters read and the
 * load-slot methods use to decide whether rows must be read. Whole slots are replaced with
 * saveGameSlot or savePuzzleSlot, and markGamesSaved or markPuzzlesSaved replace a slot's entry
 * with one built from a hash. Game rows also carry a linked flag that the game queries require to
 * be 1 and that savePuzzle sets for the matching games.
 */
package app.mimevel.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import app.puzzle.FolderNames;
import app.sync.CacheEntry;
import app.sync.CachedSlot;
import app.mimevel.util.ComputingIterator;

import logging.Logger;
import logging.LoggerFactory;

import java.time.Instant;
import java.util.Objects;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PuzzleDatabase {
    private static final Logger logger = LoggerFactory.getLogger("MimevelDatabase");

    /**
     * Set once by getInstance under the class lock; volatile so a thread that sees it non-null
     * also sees a fully constructed object.
     */
    private static volatile PuzzleDatabase instance = null;

    private final DatabaseHelper helper;
    /**
     * Compiled lazily by the first savePuzzle and reused for every later insert; vacuum sets it
     * back to null so it is compiled again on the reopened database.
     */
    private SQLiteStatement insertStatement;
    /**
     * Maps a table name to a slot-indexed SparseArray of entries mirroring the cloud table; the
     * writers here use the names games and puzzles. Null means not loaded, and getCache fills it
     * on demand.
     */
    private Map<String, SparseArray<CacheEntry>> cache;

    /**
     * Decides the slot of each newly written puzzle and of each newly inserted game; replacing it
     * changes where later rows land but leaves existing rows in their old slots.
     */
    private SlotPicker slotPicker = new PuzzleHasher();

    /**
     * Only the helper is built here; no database is opened until the first method asks the helper
     * for one.
     */
    PuzzleDatabase(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Never returns null: a missing table or slot yields a fresh entry with an empty hash, and
     * that fallback is not stored in the map.
     */
    private CacheEntry getEntry(String table, int slot) {
        SparseArray<CacheEntry> tableMap = getCache().get(table);
        if (tableMap == null) {
            return new CacheEntry("");
        } else {
            CacheEntry entry = tableMap.get(slot);
            return entry != null ? entry : new CacheEntry("");
        }
    }

    /**
     * Reads every cloud row in one pass; if two rows share type and slot, the one read later
     * overwrites the earlier in the SparseArray.
     */
    private Map<String, SparseArray<CacheEntry>> loadCache() {
        Map<String, SparseArray<CacheEntry>> slotSetMap = new HashMap<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor c = db.query("cloud", new String[]{
                        "type", "slot",
                        "hash", "dirty"
                }, null, null, null, null,
                null)) {
            while (c.moveToNext()) {
                String table = c.getString(0);
                int slot = c.getInt(1);
                String hash = c.getString(2);
                boolean dirty = c.getInt(3) != 0;
                CacheEntry entry = new CacheEntry(hash, dirty);
                SparseArray<CacheEntry> slotMap =
                        slotSetMap.computeIfAbsent(table, PuzzleDatabase::createSlotMap);
                slotMap.put(slot, entry);
            }
        }
        return slotSetMap;
    }

    /**
     * Builds a PuzzleRecord from every puzzle row of the slot, deleted ones included; rows arrive
     * by creation time then _id, but the HashSet does not keep that order.
     */
    private Set<PuzzleRecord> loadPuzzles(int slot) {
        Set<PuzzleRecord> set = new HashSet<>();

        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor c = db.query("puzzles", new String[]{"folder", "uid",
                        "name", "clues",
                        "solution", "areas", "extra",
                        "deleted", "created", "modified"},
                "slot=?", new String[]{String.valueOf(slot)}, null, null,
                "created, _id")) {
            while (c.moveToNext()) {
                set.add(new PuzzleRecord(c));
            }
        }

        return set;
    }

    /**
     * An entry that is already dirty is left alone, so repeated edits to one slot cost no extra
     * cloud write; otherwise the stored hash is kept and only the flag is set.
     */
    private void markDirty(String table, int slot) {
        var cache = getEntry(table, slot);
        if (!cache.isDirty()) {
            updateEntry(table, slot, new CacheEntry(cache.getHash(), true));
        }
    }

    /**
     * The new entry is built from the hash alone, so the earlier entry's dirty flag is not carried
     * over.
     */
    private void storeHash(String table, int slot, String hash) {
        updateEntry(table, slot, new CacheEntry(hash));
    }

    /**
     * The first argument is matched against the folder column and the second against uid, and only
     * rows with deleted=0 count; one matching row is enough for true.
     */
    private static boolean existsPuzzle(SQLiteDatabase db, String uid, String key) {
        try (Cursor c = db.query("puzzles", new String[]{"_id"},
                "folder=? AND uid=? AND deleted=0",
                new String[]{uid, key}, null, null, null)) {
            return c.moveToNext();
        }
    }

    /**
     * The database row is written first, and the in-memory map changes only if that write
     * succeeded, so the cache never holds an entry the table lacks. Inside a transaction the map
     * is dropped instead and read again from the table once the transaction has ended.
     */
    private boolean updateEntry(String table, int slot, CacheEntry entry) {
        // Fetched before the write so the map to update already exists; inside a transaction this
        // may be an uncached copy, which is not used there.
        var tableMap = getCache();
        if (upsertEntry(table, slot, entry)) {
            if (helper.getWritableDatabase().inTransaction()) {
                cache = null;
                return true;
            }
            // computeIfAbsent creates the slot map the first time a table gets an entry.
            var slotMap = tableMap.computeIfAbsent(table, PuzzleDatabase::newSlotMap);
            slotMap.put(slot, entry);
            return true;
        }
        return false;
    }

    /**
     * Looks up the cloud row for the table and slot, then updates it by _id or, when none exists,
     * inserts a new row that also carries type and slot. Returns false when the insert gives -1 or
     * the update touches no row. Example: games slot 3 with no row leads to an insert of type
     * games, slot 3, the hash and the dirty flag.
     */
    private boolean upsertEntry(String table, int slot, CacheEntry entry) {
        SQLiteDatabase db = helper.getWritableDatabase();

        long id = -1;
        try (Cursor c = db.query("cloud", new String[]{"_id"},
                "type=? AND slot=?", new String[]{table, String.valueOf(slot)}, null, null,
                null, null)) {
            if (c.moveToFirst()) {
                id = c.getLong(0);
            }
        }

        ContentValues values = new ContentValues();
        values.put("hash", entry.getHash());
        // The boolean is stored as an integer, which loadCache turns back into a flag with
        // getInt(3) != 0.
        values.put("dirty", entry.isDirty());

        if (id == -1) {
            values.put("type", table);
            values.put("slot", slot);

            return db.insert("cloud", null, values) != -1;
        } else {
            return db.update("cloud", values, "_id=?", new String[]{String.valueOf(id)}) != 0;
        }
    }

    /**
     * Wraps the cursor in a lazy, ordered, sequential stream that reads one row per element. The
     * cursor is closed only when the stream is closed, so every caller must close the returned
     * stream, as loadGames does with try-with-resources.
     */
    private Stream<GameInfo> toStream(Cursor cursor) {
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(new ComputingIterator<GameInfo>() {
            @Override
            protected GameInfo computeNext() {
                // Returning null once the cursor has no more rows ends the iteration.
                return cursor.moveToNext() ? new GameInfo(cursor) : null;
            }
        }, Spliterator.ORDERED), false).onClose(cursor::close);
    }

    /**
     * The source is mapped with FolderNames.forDatabase to the value kept in the games source
     * column. Only rows whose linked flag differs from the target are selected, then each is
     * updated by _id; for linked true the condition is linked<>1.
     */
    private void updateGamesLinked(SQLiteDatabase db, String source, String uid, boolean linked) {
        String family = FolderNames.forDatabase(source);
        // The target flag goes into the SQL as the literal 1 or 0, while source and uid are bound
        // arguments.
        try (var c = db.query("games", new String[]{"_id"}, "linked<>" + (linked ? "1" : "0") +
                        " AND source=? AND uid=?",
                new String[]{family, uid}, null, null, null)) {
            while (c.moveToNext()) {
                long id = c.getLong(0);
                ContentValues values = new ContentValues();
                values.put("linked", linked);
                db.update("games", values, "_id=?", new String[]{String.valueOf(id)});
            }
        }
    }

    /**
     * Both factories ignore the type argument; it exists only to fit the computeIfAbsent
     * signature.
     */
    private static SparseArray<CacheEntry> createSlotMap(String type) {
        return new SparseArray<>();
    }

    private static SparseArray<CacheEntry> newSlotMap(String type) {
        return new SparseArray<>();
    }

    /**
     * Built-in sources are linked without a lookup; a folder source is linked only while an
     * undeleted puzzle exists in the folder from sourceToFolder with that uid. The literals
     * "source" and "other_source" count as linked, and any other value throws
     * IllegalStateException, which aborts the surrounding save or upgrade transaction.
     */
    private static boolean isLinked(SQLiteDatabase db, String source, String uid) {
        if (FolderNames.isBuiltInSource(source)) {
            return true;
        }
        if (FolderNames.isFolderSource(source)) {
            String family = FolderNames.sourceToFolder(source);
            return existsPuzzle(db, family, uid);
        }
        if (!"source".equals(source) && !"other_source".equals(source)) {
            throw new IllegalStateException(
                    "Unexpected puzzle source id: " + source);
        }
        return true;
    }

    /**
     * Returns every game row of the slot whatever its linked flag, unlike queryGames and getGame,
     * which require linked=1.
     */
    private Set<GameInfo> loadGames(int slot) {
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Stream<GameInfo> stream = toStream(db.query("games", new String[]{"source",
                        "uid", "puzzle", "timer", "history",
                        "bm", "im", "candidate", "hint",
                        "solved",
                        "reset", "modified"}, "slot=?",
                new String[]{String.valueOf(slot)}, null, null, null))) {
            return stream.collect(Collectors.toSet());
        }
    }

    /**
     * Opens "a3.db" at schema version 5; a new file gets all three tables at once from onCreate,
     * while an older file is brought up through onUpgrade.
     */
    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "a3.db", null, 5);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE puzzles (_id INTEGER PRIMARY KEY,folder TEXT,name TEXT, uid TEXT, slot INTEGER, size INTEGER, clues TEXT, solution TEXT, areas TEXT, extra TEXT, deleted BOOLEAN,created INTEGER,modified INTEGER);");
            db.execSQL("CREATE TABLE games (_id INTEGER PRIMARY KEY,source TEXT,uid TEXT,slot INTEGER, puzzle BLOB,timer INTEGER,history BLOB,bm BLOB,im BLOB,candidate BOOLEAN,hint BOOLEAN,solved BOOLEAN,reset BOOLEAN,modified INTEGER,linked BOOLEAN);");
            db.execSQL("CREATE TABLE cloud (_id INTEGER PRIMARY KEY,type TEXT,slot INTEGER, hash TEXT,dirty BOOLEAN);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            logger.info("Upgrading database from version {} to {}.", oldVersion, newVersion);
            // Steps run in ascending order for each target above the stored version, so a version
            // 2 file gets upgradeTo3, upgradeTo4 and upgradeTo5 in turn. All share one
            // transaction: an exception in any step skips setTransactionSuccessful and the whole
            // upgrade rolls back.
            db.beginTransaction();
            try {
                if (oldVersion < 2) {
                    upgradeTo2(db);
                }
                if (oldVersion < 3) {
                    upgradeTo3(db);
                }
                if (oldVersion < 4) {
                    upgradeTo4(db);
                }
                if (oldVersion < 5) {
                    upgradeTo5(db);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        private void upgradeTo2(SQLiteDatabase db) {
            logger.info("Upgrading from version 1 to 2.");
            addLinkedColumn(db);
            logger.info("Upgraded from version 1 to 2.");
        }

        private void upgradeTo3(SQLiteDatabase db) {
            logger.info("Upgrading from version 2 to 3.");
            addImColumn(db);
            logger.info("Upgraded from version 2 to 3.");
        }

        private void upgradeTo4(SQLiteDatabase db) {
            logger.info("Upgrading from version 3 to 4.");
            addHintColumn(db);
            addBmColumn(db);
            logger.info("Upgraded from version 3 to 4.");
        }

        private void upgradeTo5(SQLiteDatabase db) {
            logger.info("Upgrading from version 4 to 5.");
            addModifiedColumn(db);
            logger.info("Upgraded from version 4 to 5.");
        }

        private void addBmColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE games ADD COLUMN bm BLOB;");
        }

        private void addImColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE games ADD COLUMN im BLOB;");
        }

        /**
         * After the column is added, every existing game gets its flag from isLinked against the
         * puzzles present at that moment; an unexpected source throws and undoes the upgrade.
         */
        private void addLinkedColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE games ADD COLUMN linked BOOLEAN;");
            try (Cursor c = db.query("games",
                    new String[]{"_id", "source", "uid"}, null, null,
                    null, null, null)) {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    String source = c.getString(1);
                    String uid = c.getString(2);
                    boolean linked = PuzzleDatabase.isLinked(db, source, uid);
                    ContentValues values = new ContentValues();
                    values.put("linked", linked);
                    db.update("games", values, "_id=?", new String[]{String.valueOf(id)});
                }
            }
        }

        /**
         * The new column starts empty, so backfillModified fills it before the upgrade commits.
         */
        private void addModifiedColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE puzzles ADD COLUMN modified INTEGER;");
            backfillModified(db);
        }

        private void addHintColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE games ADD COLUMN hint BOOLEAN;");
        }

        /**
         * Copies each puzzle's created time into modified, one update per row by _id; a puzzle
         * created at 1700 ms ends with modified 1700.
         */
        private void backfillModified(SQLiteDatabase db) {
            try (Cursor c = db.query("puzzles",
                    new String[]{"_id", "created"}, null, null, null, null,
                    null)) {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    long created = c.getLong(1);
                    ContentValues values = new ContentValues();
                    values.put("modified", created);
                    db.update("puzzles", values, "_id=?",
                            new String[]{String.valueOf(id)});
                }
            }
        }
    }

    /**
     * Walks the SparseArray by index with keyAt and valueAt and collects the slots whose entry is
     * dirty. An unknown table yields an immutable empty set, otherwise a new mutable HashSet.
     */
    private Set<Integer> getDirtySlots(String table) {
        var tableMap = getCache().get(table);
        if (tableMap == null) {
            return Collections.emptySet();
        }
        Set<Integer> set = new HashSet<>();
        int size = tableMap.size();
        for (int i = 0; i < size; i++) {
            int slot = tableMap.keyAt(i);
            CacheEntry entry = tableMap.valueAt(i);
            if (entry.isDirty()) {
                set.add(slot);
            }
        }
        return set;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one keeps two racing threads from building two instances. Only the application context
     * is kept, and contexts passed on later calls are not used.
     */
    public static PuzzleDatabase getInstance(Context context) {
        Objects.requireNonNull(context);
        if (instance == null) {
            synchronized (PuzzleDatabase.class) {
                if (instance == null) {
                    instance = new PuzzleDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Loaded from the cloud table on first use, then kept in memory and updated through
     * updateEntry. A map loaded inside a transaction is not kept.
     */
    private Map<String, SparseArray<CacheEntry>> getCache() {
        if (cache == null) {
            // While a transaction is open, every call reloads from the table, so reads inside that
            // transaction see its own uncommitted cloud rows.
            var loaded = loadCache();
            if (helper.getReadableDatabase().inTransaction()) {
                return loaded;
            }
            cache = loaded;
        }
        return cache;
    }

    /**
     * Returns the order's column, adding " DESC" only when the flag is false and a column exists.
     * A null column gives a null orderBy, which leaves the rows in SQLite's default order.
     * queryGames passes grouping as the flag, so grouping true keeps the column ascending.
     */
    private String orderClause(PuzzleSortOrder sortOrder, boolean sql) {
        String column = sortOrder.column;
        if (column != null && !sql) {
            column += " DESC";
        }

        return column;
    }

    /**
     * A helper that selects slots for puzzles and games
     */
    interface SlotPicker {

        int puzzleSlot(PuzzleRecord puzzle);

        int gameSlot(GameInfo game);
    }

    // /////////////////////////////////////////////////
    // Database accessor methods.
    // /////////////////////////////////////////////////

    public Stream<GameInfo> streamGames(String source, PuzzleFilter filter) {
        // The returned stream holds an open cursor until it is closed.
        return streamGamesOrdered(source, filter, PuzzleSortOrder.UNSORTED, false);
    }

    public Stream<GameInfo> streamGamesOrdered(String source, PuzzleFilter filter,
                                               PuzzleSortOrder sortOrder, boolean grouping) {
        return queryGames(source, filter, sortOrder, grouping, null, null);
    }

    /**
     * Joins conditions with AND, always starting with linked=1. filter.whereClause is inserted as
     * raw SQL, while source and the time bounds are bound arguments added in the order of their
     * placeholders. Both bounds are epoch milliseconds, the lower inclusive and the upper
     * exclusive: bounds 1000 and 2000 select modified from 1000 to 1999. The filter must be
     * non-null because its field is read unchecked.
     */
    public Stream<GameInfo> queryGames(
            String source,
            PuzzleFilter filter,
            PuzzleSortOrder sortOrder,
            boolean grouping,
            Instant modifiedMin,
            Instant modifiedMax) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] cols = new String[]{
                "source", "uid", "puzzle", "timer", "history",
                "bm", "im", "candidate", "hint",
                "solved",
                "reset", "modified",
        };

        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();

        selection.append("linked").append("=1");

        if (filter.whereClause != null) {
            selection.append(" AND ").append(filter.whereClause);
        }

        if (source != null) {
            selection.append(" AND ").append("source").append("=?");
            args.add(source);
        }

        if (modifiedMin != null) {
            selection.append(" AND ").append("modified").append(">=?");
            args.add(String.valueOf(modifiedMin.toEpochMilli()));
        }

        if (modifiedMax != null) {
            selection.append(" AND ").append("modified").append("<?");
            args.add(String.valueOf(modifiedMax.toEpochMilli()));
        }

        String orderBy = orderClause(sortOrder, grouping);
        return toStream(
                db.query("games", cols, selection.toString(), args.toArray(new String[0]), null,
                        null,
                        orderBy));
    }

    /**
     * Applies the same linked, filter and source conditions as queryGames, without time bounds,
     * and returns each matching game's modified time in the order of DATE's column, not reversed
     * because the flag is true.
     */
    public List<Instant> listModifiedTimes(String source, PuzzleFilter filter) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] cols = new String[]{"modified",};

        StringBuilder selection = new StringBuilder();
        // Stays null when no source is given, which query accepts as having no bound arguments.
        String[] args = null;

        selection.append("linked").append("=1");

        if (filter.whereClause != null) {
            selection.append(" AND ").append(filter.whereClause);
        }

        if (source != null) {
            selection.append(" AND ").append("source").append("=?");
            args = new String[]{source};
        }

        String orderBy = orderClause(PuzzleSortOrder.DATE, true);

        // 500 is only the starting capacity; the list grows with the rows.
        ArrayList<Instant> result = new ArrayList<>(500);

        try (Cursor c = db.query("games", cols, selection.toString(), args, null, null,
                orderBy)) {
            while (c.moveToNext()) {
                long modified = c.getLong(0);
                result.add(Instant.ofEpochMilli(modified));
            }
        }

        return result;
    }

    /**
     * Matches folder against uid and uid against key, deleted rows included. With several matches
     * the earliest created, then lowest _id, is returned; with none, null.
     */
    public PuzzleRecord findPuzzle(String uid, String key) {
        PuzzleRecord punchRecord = null;

        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor c = db.query("puzzles", new String[]{"folder", "uid",
                        "name", "clues",
                        "solution", "areas", "extra",
                        "deleted", "created", "modified"},
                "folder=? AND uid=?", new String[]{uid, key}, null, null,
                "created, _id")) {
            if (c.moveToFirst()) {
                punchRecord = new PuzzleRecord(c);
            }
        }

        return punchRecord;
    }

    /**
     * The slot's entry is replaced with one built from the hash, whatever dirty flag it had.
     */
    public void markGamesSaved(int slot, String hash) {
        logger.debug("Marking games as saved. Slot: {}, hash: {}", slot, hash);
        storeHash("games", slot, hash);
    }

    public void markPuzzlesSaved(int slot, String hash) {
        logger.debug("Marking puzzles as saved. Slot: {}, hash: {}", slot, hash);
        storeHash("puzzles", slot, hash);
    }

    public boolean puzzleExists(PuzzleRecord puzzle) {
        return existsPuzzle(helper.getReadableDatabase(), puzzle.getUid(), puzzle.getKey());
    }

    /**
     * The lookup, the update and the dirty mark share one transaction. A missing row, deleted ones
     * included, throws IllegalArgumentException carrying the key. An unchanged name returns early
     * without touching modified or the slot, ending the transaction unmarked with nothing written.
     * A deleted puzzle is refused, and an update count other than 1 throws and rolls the update
     * back. The dirty slot comes from puzzleSlot on the record read before the rename.
     */
    public void renamePuzzle(String uid, String key, String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();

        try {
            PuzzleRecord pr = findPuzzle(uid, key);
            if (pr == null) {
                throw new IllegalArgumentException(key);
            }

            if (pr.getName().equals(name)) {
                return;
            }

            if (pr.isReset()) {
                throw new IllegalArgumentException("Cannot rename deleted puzzle");
            }

            String[] whereArgs = new String[]{uid, key};
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("modified", System.currentTimeMillis());
            int count = db.update("puzzles", values, "folder=? AND uid=?", whereArgs);
            if (count != 1) {
                throw new IllegalStateException();
            }

            int slot = slotPicker.puzzleSlot(pr);
            markDirty("puzzles", slot);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Finds an existing row by source and uid: if present, it is updated in place and keeps its
     * slot; otherwise it is inserted with source, uid and the slot from gameSlot. All other
     * columns are rewritten on every save, linked included, which isLinked recomputes. Only a
     * successful insert or update marks the slot dirty and commits; otherwise endTransaction rolls
     * the write back. Example: a new game for which gameSlot returns 4 is stored with slot 4, and
     * the games entry for slot 4 becomes dirty.
     */
    public void saveGame(GameInfo game) {
        var puzzleId = game.getPuzzleId();

        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();

        try {
            long id = -1;
            int slot = -1;

            // Read DB columns source and uid to determine creation/update.

            try (Cursor c = db.query("games", new String[]{"_id", "slot"},
                    "source=? AND uid=?",
                    new String[]{puzzleId.family, puzzleId.number}, null, null, null)) {
                if (c.moveToFirst()) {
                    id = c.getLong(0);
                    slot = c.getInt(1);
                }
            }

            boolean success = false;
            ContentValues values = new ContentValues();
            values.put("puzzle", game.getSavedState());
            values.put("timer", game.getTimerValue());
            values.put("history", game.getGridData());
            values.put("bm", game.getAnswerData());
            values.put("im", game.getNoteData());

            values.put("candidate", game.isFlagged());
            values.put("hint", game.isPinned());

            boolean solved = game.isSolved();
            values.put("solved", solved);
            values.put("reset", game.isNotStarted());
            values.put("modified", game.getDateModified().toEpochMilli());

            values.put("linked",
                    isLinked(db, puzzleId.family, puzzleId.number));
            if (id == -1) {
                slot = slotPicker.gameSlot(game);

                values.put("source", puzzleId.family);
                values.put("uid", puzzleId.number);
                values.put("slot", slot);

                success = db.insert("games", null, values) != -1;
            } else {
                success =
                        db.update("games", values, "_id=?", new String[]{String.valueOf(id)}) != 0;
            }

            if (success) {
                // This runs inside the transaction, so updateEntry drops the in-memory map, and
                // getCache reloads it after the transaction ends.
                markDirty("games", slot);
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The database is closed afterwards. The helper reopens it on the next access, and the insert
     * statement, compiled on the closed connection, is compiled again.
     */
    public void vacuum() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // SQLite refuses VACUUM inside an open transaction, so this cannot run from within the
        // save methods.
        db.execSQL("VACUUM");
        db.close();
        insertStatement = null;
    }

    /**
     * A slot that is not dirty returns only its entry with null items; a dirty one also loads
     * every game row of the slot.
     */
    public CachedSlot loadGameSlot(int slot) {
        CacheEntry cache = getEntry("games", slot);
        if (!cache.isDirty()) {
            return new CachedSlot(null, cache);
        }

        var items = loadGames(slot);
        return new CachedSlot(items, cache);
    }

    public CachedSlot loadPuzzleSlot(int slot) {
        return loadPuzzleSlotWith(slot, false);
    }

    /**
     * force reads the rows even when the slot is not dirty.
     */
    CachedSlot loadPuzzleSlotWith(int slot, boolean force) {
        CacheEntry cache = getEntry("puzzles", slot);
        if (!cache.isDirty() && !force) {
            return new CachedSlot(null, cache);
        }

        var items = loadPuzzles(slot);
        return new CachedSlot(items, cache);
    }

    public Set<Integer> getDirtyGameSlots() {
        return getDirtySlots("games");
    }

    public Set<Integer> getDirtyPuzzleSlots() {
        return getDirtySlots("puzzles");
    }

    /**
     * Counts linked games that are neither solved nor reset; COUNT(*) always yields one row, so
     * the unchecked moveToFirst finds it.
     */
    public int countUnsolvedGames() {
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor c = db.query("games", new String[]{"COUNT(*)"},
                "linked=1 AND solved=0 AND reset=0",
                null, null, null, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Returns null when no undeleted row has the record's uid as folder and its key as uid.
     */
    public String getPuzzleName(PuzzleRecord puzzle) {
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor c = db.query("puzzles", new String[]{"name"},
                "folder=? AND uid=? AND deleted=0",
                new String[]{puzzle.getUid(), puzzle.getKey()}, null, null, null)) {
            return c.moveToNext() ? c.getString(0) : null;
        }
    }

    /**
     * Covers linked, solved, not-reset games of the family, with integer division for the average
     * and zeros when there are none. Example: timers 30, 50 and 71 give count 3, min 30, avg 151 /
     * 3 = 50, max 71.
     */
    public SolveStats getSolveStats(String family) {
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor c = db.query("games", new String[]{"COUNT(*)", "MIN(timer)", "SUM(timer)",
                        "MAX(timer)"}, "linked=1 AND source=? AND solved=1 AND reset=0",
                new String[]{family}, null, null,
                null)) {
            c.moveToFirst();

            int count = c.getInt(0);
            long min = count == 0 ? 0 : c.getLong(1);
            long sum = c.getLong(2);
            long avg = count == 0 ? 0 : sum / count;
            long max = count == 0 ? 0 : c.getLong(3);

            return new SolveStats(count, min, avg, max);
        }
    }

    /**
     * One outer transaction removes the slot's game rows, saves each game through saveGame's
     * nested transaction, then sets the cloud entry. saveGame marks the slot dirty, and the final
     * updateEntry replaces that entry with one built from the given hash. With Android's nested
     * transactions, a saveGame that ends without marking success makes the outer transaction roll
     * back too.
     */
    public void saveGameSlot(int slot, Set<GameInfo> games, String hash) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();

        try {
            // Delete old games for that slot
            db.delete("games", "slot=?", new String[]{String.valueOf(slot)});

            // Save new games for that slot
            for (var item : games) {
                saveGame(item);
            }

            // Save the the dirty flag and hash
            updateEntry("games", slot, new CacheEntry(hash));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Works like saveGameSlot for puzzles, except each savePuzzle stores the slot from puzzleSlot
     * rather than the given slot and also resets the linked flag of that puzzle's games.
     */
    public void savePuzzleSlot(int slot, Set<PuzzleRecord> puzzles, String hash) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();

        try {
            // Delete old puzzles for that slot
            db.delete("puzzles", "slot=?", new String[]{String.valueOf(slot)});

            // Save new puzzles for that slot
            for (var item : puzzles) {
                savePuzzle(item);
            }

            // Save the the dirty flag and hash
            updateEntry("puzzles", slot, new CacheEntry(hash));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A live record is refused with SQLException when an undeleted row with the same folder and
     * uid exists, while a deleted record may replace one. Any earlier row for that folder and uid,
     * deleted or not, is removed before the insert. Returns the new row id.
     */
    public long savePuzzle(PuzzleRecord puzzle) {
        long id = -1;

        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();

        try {
            if (!puzzle.isReset() && puzzleExists(puzzle)) {
                throw new SQLException("Puzzle already exists " + puzzle);
            }
            db.delete("puzzles", "folder=? AND uid=?", new String[]{puzzle.getUid(), puzzle.getKey()});

            if (insertStatement == null) {
                // Compiled once and reused; the positions bound below follow the column list in
                // this SQL.
                String sql = "INSERT INTO puzzles(folder, uid, slot, name, size, clues, solution, areas, extra, deleted, created, modified) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                insertStatement = db.compileStatement(sql);
            }

            int slot = slotPicker.puzzleSlot(puzzle);
            insertStatement.bindString(1, puzzle.getUid());
            insertStatement.bindString(2, puzzle.getKey());
            insertStatement.bindLong(3, slot);
            insertStatement.bindString(4, puzzle.getName());
            insertStatement.bindLong(5, puzzle.getSize());
            insertStatement.bindString(6, puzzle.getCells());
            insertStatement.bindString(7, puzzle.getGivens());
            insertStatement.bindString(8, puzzle.getSolution());
            // The extra column holds the variant as its string form.
            insertStatement.bindString(9, String.valueOf(puzzle.getVariant()));
            insertStatement.bindLong(10, puzzle.isReset() ? 1 : 0);
            insertStatement.bindLong(11, puzzle.getCreated().toEpochMilli());
            insertStatement.bindLong(12, puzzle.getModified().toEpochMilli());

            id = insertStatement.executeInsert();
            if (id == -1) {
                throw new SQLException("Could not create puzzle " + puzzle);
            }

            markDirty("puzzles", slot);
            // A live puzzle links its games and a deleted one unlinks them, which hides them from
            // every query that requires linked=1. The uid is passed as the source, and
            // updateGamesLinked maps it with FolderNames.forDatabase.
            updateGamesLinked(db, puzzle.getUid(), puzzle.getKey(), !puzzle.isReset());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return id;
    }

    /**
     * Lists all puzzles of a source.
     *
     * @return a read-only list of PuzzleMetaInfo
     */
    public List<PuzzleMetaInfo> listPuzzles(String source) {
        // Passes false, so deleted puzzles are left out.
        return listPuzzleSummaries(source, false);
    }

    /**
     * Lists all puzzles of a source.
     *
     * @param deleted Include deleted puzzles
     * @return a read-only list of PuzzleMetaInfo
     */
    public List<PuzzleMetaInfo> listPuzzleSummaries(String source, boolean deleted) {
        // Rows come in creation order with ties broken by _id, and the list is wrapped before
        // return so callers cannot change it.
        List<PuzzleMetaInfo> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();

        String[] cols = new String[]{"uid", "name",
                "created",};

        String selection = "folder=?";

        if (!deleted) {
            selection += " AND deleted=0";
        }

        try (Cursor c = db.query("puzzles", cols, selection, new String[]{source}, null, null,
                "created, _id")) {
            while (c.moveToNext()) {
                list.add(new PuzzleMetaInfo(c));
            }
            return Collections.unmodifiableList(list);
        }
    }

    /**
     * Only a linked row is read; with none, a new game from GameInfo.createEmpty is returned in
     * place of null.
     */
    public GameInfo getGame(PuzzleId puzzleId) {
        GameInfo game = null;

        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor c = db.query("games", new String[]{"source", "uid",
                        "puzzle", "timer", "history",
                        "bm", "im", "candidate", "hint",
                        "solved",
                        "reset", "modified",}, "linked=1 AND source=? AND uid=?",
                new String[]{puzzleId.family, puzzleId.number},
                null, null, null)) {
            if (c.moveToFirst()) {
                game = new GameInfo(c);
            } else {
                game = GameInfo.createEmpty(puzzleId);
            }
        }

        return game;
    }
}
