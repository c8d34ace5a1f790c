/*
 * Synchronizes one puzzle slot between the local database and a cloud copy by turning sets of
 * puzzle records into a versioned byte payload and back. serialize writes a raw version byte, the
 * "puzzles" tag, a 16-bit count and the records in sorted order, and readPuzzles checks that
 * header before decoding records. merge decodes the cloud and cached payloads, keeps one record
 * per uid/key pair by modification time, and re-encodes the result. The database and slot number
 * fixed at construction are shared by getCachedSlot, store and markSaved.
 */
package app.cloud;

import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleRecord;
import logging.Logger;
import logging.LoggerFactory;
import app.sync.CachedSlot;
import app.sync.SyncSource;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handler of cloud data stored in slots.
 */
class PuzzlesCloudDataHandler implements SyncSource {
    private static final Logger logger = LoggerFactory.getLogger("PuzzlesCloudDataHandler");
    private final PuzzleDatabase database;
    /**
     * Slot index passed to every database call, so one handler instance serves exactly one slot.
     */
    private final int slot;

    public PuzzlesCloudDataHandler(PuzzleDatabase database, int slot) {
        this.database = database;
        this.slot = slot;
    }

    private static int readVersion(DataInputStream stream) throws IOException {
        return CloudUtil.readHeader(stream, "puzzles", "PUZZLES");
    }

    private static boolean isSupportedVersion(int version) {
        return CloudUtil.isSupportedVersion(version, 3, "puzzles");
    }

    /**
     * Decodes a whole payload: header check, an unsigned 16-bit count (0 to 65535), then that many
     * records, each read with the header's version. The stream is closed in every case; a close
     * failure is only logged, so it neither replaces the result nor hides an earlier exception.
     */
    private static Set<PuzzleRecord> readPuzzles(InputStream inputStream) throws IOException {
        try {
            var stream = new DataInputStream(inputStream);

            var version = readVersion(stream);
            // An unsupported version stops decoding before any record is read.
            if (!isSupportedVersion(version)) {
                throw new InvalidFormatException(version);
            }

            var puzzleCount = stream.readUnsignedShort();

            var puzzles = new HashSet<PuzzleRecord>(puzzleCount);

            for (int i = 0; i < puzzleCount; ++i) {
                var record = PuzzleRecord.read(stream, version);
                // Records equal under PuzzleRecord.equals collapse into one, so the set can end up
                // smaller than puzzleCount.
                puzzles.add(record);
            }
            return puzzles;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                logger.warn("Error closing input stream", e);
            }
        }
    }

    /**
     * Sorting first means two equal sets always produce identical bytes, whatever their hash
     * iteration order.
     */
    static byte[] serialize(Set<PuzzleRecord> records) {
        var list = sortedList(records);
        try {
            var outputStream = new ByteArrayOutputStream(512);
            // The version goes out as one raw byte ahead of the DataOutputStream data; it is the
            // same 3 that isSupportedVersion is given.
            outputStream.write(3);

            var stream = new DataOutputStream(outputStream);
            stream.writeUTF("puzzles");
            stream.writeShort(list.size());
            for (var record : list) {
                record.write(stream);
            }
            stream.close();

            return outputStream.toByteArray();
        } catch (IOException e) {
            // should not happen when writing to a byte array
            throw new IllegalStateException(e);
        }
    }

    /**
     * Strictly later wins, so with equal modification times p2 is returned.
     */
    private static PuzzleRecord newerPuzzle(PuzzleRecord p1, PuzzleRecord p2) {
        return p1.getModified().isAfter(p2.getModified()) ? p1 : p2;
    }

    /**
     * Example: cloud {A modified at 10:00, B} and cache {A modified at 11:00, C} give {cache A, B,
     * C}; a key present on only one side is kept as is.
     */
    static Set<PuzzleRecord> mergePuzzles(Set<PuzzleRecord> s1, Set<PuzzleRecord> s2) {
        var m1 = indexByKey(s1);
        var m2 = indexByKey(s2);

        var merged = new HashSet<PuzzleRecord>();

        // process intersecting records
        for (var e : m1.entrySet()) {
            var key = e.getKey();
            var p1 = e.getValue();
            // Removing the match leaves m2 holding only keys absent from s1, which are added after
            // the loop.
            var p2 = m2.remove(key);

            if (p2 != null && !p1.equals(p2)) {
                var m = newerPuzzle(p1, p2);
                logger.debug("Merged {} and {} into {}", p1, p2, m);
                merged.add(m);
            } else {
                merged.add(p1);
            }
        }

        // add non-intersecting records
        merged.addAll(m2.values());

        return merged;
    }

    /**
     * If two records share uid and key, the one iterated last replaces the other.
     */
    private static Map<PuzzleKey, PuzzleRecord> indexByKey(Collection<PuzzleRecord> records) {
        var map = new HashMap<PuzzleKey, PuzzleRecord>();
        for (var p : records) {
            map.put(new PuzzleKey(p), p);
        }
        return map;
    }

    private static List<PuzzleRecord> sortedList(Set<PuzzleRecord> records) {
        var list = new ArrayList<>(records);
        Collections.sort(list);
        return list;
    }

    @Override
    public boolean isSupported(InputStream inputStream) throws IOException {
        // Reads only the header and leaves the stream open; the header bytes are consumed.
        var version = readVersion(new DataInputStream(inputStream));
        return isSupportedVersion(version);
    }

    @Override
    @SuppressWarnings("unchecked")
    public CachedSlot getCachedSlot() {
        // A null data set means nothing is cached, and the CachedSlot then carries null bytes with
        // the slot's version.
        var slotState = database.loadPuzzleSlot(slot);

        var puzzles = (Set<PuzzleRecord>) slotState.getData();

        var data = puzzles == null ? null : serialize(puzzles);

        return new CachedSlot(data, slotState.getVersion());
    }

    @Override
    public byte[] createEmpty() {
        // Produces a valid payload with a header and a count of zero.
        var emptySet = Collections.<PuzzleRecord>emptySet();
        return serialize(emptySet);
    }

    @Override
    public byte[] merge(InputStream cloudInput, InputStream cacheInput) throws IOException {
        // Cloud is passed first, so on equal timestamps the cached record wins.
        // The cache stream is closed even when reading the cloud stream fails.
        try (cacheInput) {
            var cloudSet = readPuzzles(cloudInput);
            var cacheSet = readPuzzles(cacheInput);

            var mergedSet = mergePuzzles(cloudSet, cacheSet);

            return serialize(mergedSet);
        }
    }

    @Override
    public void store(InputStream input, String version) throws IOException {
        // readPuzzles has already closed input by the time the set reaches the database.
        var set = readPuzzles(input);
        database.savePuzzleSlot(slot, set, version);
    }

    @Override
    public void markSaved(String version) {
        database.markPuzzlesSaved(slot, version);
    }

    /**
     * Two copies of a puzzle match when both uid and key are equal. hashCode uses only the key,
     * which still agrees with equals because equal keys always have equal names.
     */
    private static final class PuzzleKey {
        public final String group;
        public final String name;

        public PuzzleKey(PuzzleRecord record) {
            this.group = record.getUid();
            this.name = record.getKey();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            PuzzleKey puzzleKey = (PuzzleKey) o;
            return group.equals(puzzleKey.group) && name.equals(puzzleKey.name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }
}
