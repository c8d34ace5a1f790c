/*
 * Holds one stored puzzle as immutable text fields plus a lazily computed key, and converts it
 * between database cursor rows, Android parcels, versioned binary streams and a validating
 * Builder, which parse fills from a model puzzle. Each serialized form reads fields in the same
 * fixed order its writer uses, so a change to one side needs the matching change on the other.
 * Records made by asReset are blank placeholders flagged reset, and the Builder refuses to copy
 * them. Hashing and ordering rest on the key.
 */
package app.mimevel.storage;

import app.mimevel.util.PuzzleHashes;
import codec.PuzzleEncoder;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.time.Instant;
import java.util.Objects;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.model.Puzzle;
import app.model.ExtraRegions;

public class PuzzleRecord implements Comparable, Parcelable {
    private final String uid;
    private final int size;
    private final String cells;
    private final String givens;
    private final String solution;
    private final String name;
    private final boolean reset;
    private final Instant created;
    private final Instant modified;
    private final char variant;
    /**
     * Not final because the Builder leaves it null and the first getKey call fills it; other
     * constructors take it from stored data.
     */
    private String key;

    public static final Creator<PuzzleRecord> CREATOR = new Creator<>() {
        @Override
        public PuzzleRecord createFromParcel(Parcel in) {
            return new PuzzleRecord(in);
        }

        @Override
        public PuzzleRecord[] newArray(int size) {
            return new PuzzleRecord[size];
        }
    };

    /**
     * Used by the stream reader and asReset; only the two instants are null-checked, throwing
     * NullPointerException.
     */
    private PuzzleRecord(String uid, int size, String cells, String givens, String solution,
            char variant, String name, boolean reset, Instant created, Instant modified,
            String key) {
        this.uid = uid;
        this.size = size;
        this.cells = cells;
        this.givens = givens;
        this.solution = solution;
        this.variant = variant;
        this.name = name;
        this.reset = reset;
        this.created = Objects.requireNonNull(created);
        this.modified = Objects.requireNonNull(modified);
        this.key = key;
    }

    /**
     * Expects columns 0 to 9 as uid, key, name, cells, givens, solution, variant, reset flag,
     * created and modified in epoch milliseconds; the variant is the first char of its column and
     * any nonzero reset value counts as true.
     */
    PuzzleRecord(Cursor cursor) {
        uid = cursor.getString(0);
        key = cursor.getString(1);
        name = cursor.getString(2);
        cells = cursor.getString(3);
        givens = cursor.getString(4);
        solution = cursor.getString(5);
        variant = cursor.getString(6).charAt(0);
        reset = cursor.getInt(7) != 0;
        created = Instant.ofEpochMilli(cursor.getLong(8));
        modified = Instant.ofEpochMilli(cursor.getLong(9));
        // cells holds size * size entries
        size = (int) Math.sqrt(cells.length());
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the variant travels as an int,
     * and a null key comes back null, leaving getKey to compute it.
     */
    private PuzzleRecord(Parcel in) {
        uid = in.readString();
        size = in.readInt();
        cells = in.readString();
        givens = in.readString();
        solution = in.readString();
        variant = (char) in.readInt();
        name = in.readString();
        reset = in.readInt() != 0;
        created = Instant.ofEpochMilli(in.readLong());
        modified = Instant.ofEpochMilli(in.readLong());
        key = in.readString();
    }

    /**
     * Reads the layout that write produces; streams below version 2 carry no modified time, so
     * modified falls back to created.
     */
    public static PuzzleRecord read(DataInputStream in, int version) throws IOException {
        String uid = in.readUTF();
        int size = in.readShort();
        String cells = in.readUTF();
        String givens = in.readUTF();
        String solution = in.readUTF();
        char variant = in.readChar();
        String name = in.readUTF();
        boolean reset = in.readBoolean();
        Instant created = Instant.ofEpochMilli(in.readLong());
        Instant modified = (version >= 2) ? Instant.ofEpochMilli(in.readLong()) : created;
        String key = in.readUTF();

        return new PuzzleRecord(uid, size, cells, givens, solution, variant, name, reset, created,
                modified, key);
    }

    /**
     * Builder records are never reset and start without a key; a missing creation time becomes now
     * and a missing modified time copies created, so a fresh record has equal timestamps.
     */
    private PuzzleRecord(Builder builder) {
        uid = builder.uid;
        size = builder.size;
        cells = builder.cells;
        givens = builder.givens;
        solution = builder.solution;
        variant = builder.variant;
        name = builder.name;
        reset = false;
        created = builder.created != null ? builder.created : Instant.now();
        modified = builder.modified != null ? builder.modified : created;
    }

    /**
     * Splits the encoder text at bars: before the first bar is cells, between the first and a
     * second bar the solution, and the first char after the second bar the variant, so "A|B|CD"
     * gives cells "A", solution "B" and variant 'C'. With no bar, solution and variant keep the
     * Builder defaults, and Builder validation makes malformed parts throw
     * IllegalArgumentException.
     */
    public static PuzzleRecord parse(String uid, String name, Puzzle puzzle, Puzzle givens) {
        // encoded form: cells[|solution[|variant]]
        String s = PuzzleEncoder.format(puzzle);

        String cells;

        int pos = s.indexOf('|');
        if (pos == -1) {
            cells = s;
        } else {
            cells = s.substring(0, pos);
        }

        Builder builder = new Builder(uid, cells);
        builder.setName(name);

        if (pos != -1) {
            String solutionAndVariant = s.substring(pos + 1);
            pos = solutionAndVariant.indexOf('|');
            if (pos == -1) {
                builder.setSolution(solutionAndVariant);
            } else {
                builder.setSolution(solutionAndVariant.substring(0, pos));
                builder.setVariant(solutionAndVariant.substring(pos + 1).charAt(0));
            }
        }

        // Without givens the Builder keeps an empty givens string.
        if (givens != null) {
            builder.setGivens(PuzzleEncoder.encodeValues(givens));
        }

        return builder.build();
    }

    /**
     * Keeps only the old uid and key, with created at the epoch and modified now; text fields are
     * empty and the variant is the null char.
     */
    public static PuzzleRecord asReset(PuzzleRecord oldPuzzle) {
        return new PuzzleRecord(oldPuzzle.getUid(), 0, "", "", "", '\0', "", true, Instant.EPOCH,
                Instant.now(), oldPuzzle.getKey());
    }

    public Instant getCreated() {
        return created;
    }

    public Instant getModified() {
        return modified;
    }

    public char getVariant() {
        return variant;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Computed from cells, solution and variant on first need and cached, so later calls return
     * the same string.
     */
    public String getKey() {
        if (key == null) {
            key = PuzzleHashes.computeHash(cells, solution, ExtraRegions.fromSymbol(variant));
        }

        return key;
    }

    public int getSize() {
        return size;
    }

    public String getGivens() {
        return givens;
    }

    public boolean isReset() {
        return reset;
    }

    /**
     * Field order matches read and always includes the modified time, so the stream must be read
     * back with version 2 or higher; getKey forces the key so a key string is always written.
     */
    public void write(DataOutputStream out) throws IOException {
        out.writeUTF(uid);
        out.writeShort(size);
        out.writeUTF(cells);
        out.writeUTF(givens);
        out.writeUTF(solution);
        out.writeChar(variant);
        out.writeUTF(name);
        out.writeBoolean(reset);
        out.writeLong(created.toEpochMilli());
        out.writeLong(modified.toEpochMilli());
        out.writeUTF(getKey());
    }

    /**
     * The unchecked cast makes comparison with a non-record throw ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareToPuzzle((PuzzleRecord) o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares every field and the key, while hashCode uses the key alone; equal records share a
     * key, so the two agree.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PuzzleRecord puzzle = (PuzzleRecord) o;

        if (size != puzzle.size) return false;
        if (variant != puzzle.variant) return false;
        if (reset != puzzle.reset) return false;
        if (!created.equals(puzzle.created)) return false;
        if (!modified.equals(puzzle.modified)) return false;
        if (!uid.equals(puzzle.uid)) return false;
        if (!cells.equals(puzzle.cells)) return false;
        if (!givens.equals(puzzle.givens)) return false;
        if (!solution.equals(puzzle.solution)) return false;
        if (!name.equals(puzzle.name)) return false;
        return getKey().equals(puzzle.getKey());
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public String toString() {
        return name + "|" + cells + "|" + givens + "|" + solution + "|" + variant;
    }

    /**
     * Orders by uid first and breaks ties by key, computing keys as needed.
     */
    public int compareToPuzzle(PuzzleRecord puzzle) {
        int result = uid.compareTo(puzzle.uid);
        if (result != 0) return result;

        return getKey().compareTo(puzzle.getKey());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeInt(size);
        dest.writeString(cells);
        dest.writeString(givens);
        dest.writeString(solution);
        dest.writeInt(variant);
        dest.writeString(name);
        dest.writeInt(reset ? 1 : 0);
        dest.writeLong(created.toEpochMilli());
        dest.writeLong(modified.toEpochMilli());
        dest.writeString(key);
    }

    public String getSolution() {
        return solution;
    }

    public String getCells() {
        return cells;
    }

    /**
     * Collects validated fields for a new record; optional fields default to empty strings, the
     * ExtraRegions.NONE symbol and unset timestamps that build fills in.
     */
    public static final class Builder {
        private final String uid;
        private final int size;
        private final String cells;
        private String givens = "";
        private String solution = "";
        private char variant = ExtraRegions.NONE.getSymbol();
        private String name = "";
        private Instant created = null;
        private Instant modified = null;

        /**
         * Reset records throw IllegalArgumentException; the key is not copied, so the built record
         * computes a fresh one from its fields.
         */
        public Builder(PuzzleRecord src) {
            if (src.reset) {
                throw new IllegalArgumentException();
            }

            uid = src.uid;
            size = src.size;
            cells = src.cells;
            givens = src.givens;
            solution = src.solution;
            variant = src.variant;
            name = src.name;
            created = src.created;
            modified = src.modified;
        }

        /**
         * Cells must hold a perfect square count of chars: length 81 gives size 9, while 80 gives
         * size 8 and 64 != 80, so it throws. Empty cells give size 0, and a null uid throws.
         */
        public Builder(String uid, String cells) {
            if (uid == null) {
                throw new IllegalArgumentException();
            }

            int size = (int) Math.sqrt(cells.length());
            if (cells.length() != size * size) {
                throw new IllegalArgumentException();
            }

            this.uid = uid;
            this.size = size;
            this.cells = cells;
        }

        /**
         * An empty string means no solution and is accepted; otherwise the length must be size
         * squared and every char a digit 1 to 9, so '0' and letters fail.
         */
        public boolean isValidSolution(String solution) {
            int len = solution.length();

            if (len == 0) {
                return true;
            }

            if (len != size * size) {
                return false;
            }

            for (int i = 0; i < len; ++i) {
                char ch = solution.charAt(i);
                if (ch < '1' || ch > '9') {
                    return false;
                }
            }

            return true;
        }

        /**
         * Valid only for symbols that ExtraRegions recognises.
         */
        public boolean isValidVariant(char variant) {
            return ExtraRegions.fromSymbol(variant) != null;
        }

        public boolean isValidName(String name) {
            return name != null;
        }

        /**
         * Same rule as for solutions: either empty, or size squared chars that are each digits 1
         * to 9.
         */
        public boolean isValidGivens(String givens) {
            int len = givens.length();

            if (len == 0) {
                return true;
            }

            if (len != size * size) {
                return false;
            }

            for (int i = 0; i < len; ++i) {
                char ch = givens.charAt(i);
                if (ch < '1' || ch > '9') {
                    return false;
                }
            }

            return true;
        }

        /**
         * Each setter validates first and throws IllegalArgumentException without changing the
         * builder, then returns this for chaining.
         */
        public Builder setSolution(String solution) {
            if (!isValidSolution(solution)) {
                throw new IllegalArgumentException();
            }
            this.solution = solution;
            return this;
        }

        public Builder setVariant(char variant) {
            if (!isValidVariant(variant)) {
                throw new IllegalArgumentException();
            }
            this.variant = variant;
            return this;
        }

        public Builder setName(String name) {
            if (!isValidName(name)) {
                throw new IllegalArgumentException();
            }
            this.name = name;
            return this;
        }

        public Builder setGivens(String givens) {
            if (!isValidGivens(givens)) {
                throw new IllegalArgumentException();
            }
            this.givens = givens;
            return this;
        }

        public PuzzleRecord build() {
            return new PuzzleRecord(this);
        }
    }
}
