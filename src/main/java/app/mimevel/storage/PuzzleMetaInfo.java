/*
 * Holds the uid, name and creation time of one stored puzzle, read from a query cursor, with
 * equality over all three fields.
 */
package app.mimevel.storage;

import android.database.Cursor;

import java.time.Instant;

public class PuzzleMetaInfo {
    private final String puzzleUid;
    private final String name;
    private final Instant dateCreated;

    /**
     * The column order is fixed: 0 is the uid, 1 the name, 2 the creation time in epoch
     * milliseconds, so queries must select them in that order.
     */
    PuzzleMetaInfo(Cursor cursor) {
        puzzleUid = cursor.getString(0);
        name = cursor.getString(1);
        dateCreated = Instant.ofEpochMilli(cursor.getLong(2));
    }

    public Instant getDateCreated() {
        return dateCreated;
    }

    public String getName() {
        return name;
    }

    public String getPuzzleUid() {
        return puzzleUid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PuzzleMetaInfo that = (PuzzleMetaInfo) o;

        if (!dateCreated.equals(that.dateCreated)) return false;
        if (!puzzleUid.equals(that.puzzleUid)) return false;
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Hashing only the uid stays consistent with equals, since equal objects share the uid.
        return puzzleUid.hashCode();
    }

    @Override
    public String toString() {
        return "PuzzleMetaInfo{" +
                "puzzleUid='" + puzzleUid + '\'' +
                ", name='" + name + '\'' +
                ", dateCreated=" + dateCreated +
                '}';
    }
}
