/*
 * Record of one stored puzzle: group, grid size, givens, solution, progress, difficulty mark,
 * title, completion flag, timestamps and a key. It can be built from a Puzzle through PuzzleCodec,
 * from a database cursor, from a parcel, or from a versioned data stream, and writeTo produces the
 * version-2 stream layout that readFrom expects. The Builder validates givens, solution, progress
 * and difficulty before building. The key is computed lazily by KeyFactory from givens, progress
 * and difficulty, and ordering and hashing depend on that key.
 */
package com.mimevel.db;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mimevel.m.Mark;
import com.mimevel.m.Puzzle;
import com.mimevel.w.PuzzleCodec;
import com.mimevel.y.KeyFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PuzzleInfo implements Parcelable, Comparable {

    /**
     * Splits the encoded pattern on '|'. Text before the first separator is the givens, text up to
     * the second separator is the progress, and the first character after the second separator is
     * the difficulty. For "G|P|Dx" this gives givens "G", progress "P" and difficulty 'D'. A
     * pattern ending right after the second '|' makes charAt(0) throw. Each part still passes
     * through the Builder's checks, so a progress that is not empty or size² digits 1–9 throws
     * IllegalArgumentException.
     */
    public static PuzzleInfo create(String group, String title, Puzzle puzzle, Puzzle solution) {
        String pattern = PuzzleCodec.encode(puzzle);
        int separator1 = pattern.indexOf('|');
        String givens = separator1 == -1 ? pattern : pattern.substring(0, separator1);

        PuzzleInfo.Builder builder = new PuzzleInfo.Builder(group, givens);
        builder.setTitle(title);
        if (separator1 != -1) {
            String rest = pattern.substring(separator1 + 1);
            int separator2 = rest.indexOf('|');
            builder.setProgress(separator2 == -1 ? rest : rest.substring(0, separator2));
            if (separator2 != -1) {
                builder.setDifficulty(rest.substring(separator2 + 1).charAt(0));
            }
        }
        if (solution != null) {
            builder.setSolution(PuzzleCodec.encodeSolution(solution));
        }
        return builder.build();
    }

    /**
     * The result keeps only the group and the source's key. It has size 0, empty strings,
     * difficulty '\0', completed set to true, created 0 and modified set to now. Because the
     * source's key is copied, this record compares, hashes and keys the same as the source.
     */
    public static PuzzleInfo copyForNewGame(PuzzleInfo source) {
        String group = source.getGroup();
        return new PuzzleInfo(group, 0, "", "", "", '\0', "", true, 0, System.currentTimeMillis(), source.getKey());
    }

    /**
     * Fields are read in exactly the order writeTo writes them. Streams with version below 2 carry
     * no modified field, so modified falls back to created.
     */
    public static PuzzleInfo readFrom(DataInputStream in, int version) throws IOException {
        String group = in.readUTF();
        int size = in.readShort();
        String givens = in.readUTF();
        String solution = in.readUTF();
        String progress = in.readUTF();
        char difficulty = in.readChar();
        String title = in.readUTF();
        boolean completed = in.readBoolean();
        long created = in.readLong();

        long modified = created;
        if (version >= 2) {
            modified = in.readLong();
        }

        String key = in.readUTF();
        return new PuzzleInfo(group, size, givens, solution, progress, difficulty, title, completed, created, modified, key);
    }

    private final String group;
    private final int size;
    private final String givens;
    private final String solution;
    private final String progress;
    private final char difficulty;
    private final String title;
    private final boolean completed;
    private final long created;
    private final long modified;
    /**
     * Not final, because a record built by the Builder or from a parcel with no key leaves it null
     * until getKey computes it.
     */
    private String key;

    /* package */ PuzzleInfo(Cursor cursor) {
        // Expects columns in this order: group, key, title, givens, solution, progress,
        // difficulty, completed, created, modified. An empty difficulty column makes charAt(0)
        // throw.
        group = cursor.getString(0);
        key = cursor.getString(1);
        title = cursor.getString(2);
        givens = cursor.getString(3);
        solution = cursor.getString(4);
        progress = cursor.getString(5);
        String difficultyString = cursor.getString(6);
        difficulty = difficultyString.charAt(0);
        completed = cursor.getInt(7) != 0;
        created = cursor.getLong(8);
        modified = cursor.getLong(9);

        // Size is derived, not stored: 81 givens give sqrt 9.0 and a size of 9. A length that is
        // not a perfect square is truncated, so 80 gives 8.
        double s = Math.sqrt(givens.length());
        size = (int) s;
    }

    private PuzzleInfo(Builder b) {
        group = b.group;
        size = b.size;
        givens = b.givens;
        solution = b.solution;
        progress = b.progress;
        difficulty = b.difficulty;
        title = b.title;
        // Records built through the Builder never start as completed, and their key is left null
        // for getKey to compute.
        completed = false;
        // -1 is the Builder's "not set" value. An unset created time becomes the current time, and
        // an unset modified time copies created.
        created = b.created == -1 ? System.currentTimeMillis() : b.created;
        modified = b.modified == -1 ? created : b.modified;
    }

    private PuzzleInfo(Parcel in) {
        group = in.readString();
        size = in.readInt();
        givens = in.readString();
        solution = in.readString();
        progress = in.readString();
        // The difficulty travels as an int and is cast back to char, mirroring writeToParcel.
        difficulty = (char) in.readInt();
        title = in.readString();
        completed = in.readInt() != 0;
        created = in.readLong();
        modified = in.readLong();
        key = in.readString();
    }

    private PuzzleInfo(String group, int size, String givens, String solution, String progress, char difficulty, String title, boolean completed, long created, long modified, String key) {
        this.group = group;
        this.size = size;
        this.givens = givens;
        this.solution = solution;
        this.progress = progress;
        this.difficulty = difficulty;
        this.title = title;
        this.completed = completed;
        this.created = created;
        this.modified = modified;
        this.key = key;
    }

    public String getGroup() {
        return group;
    }

    public int getSize() {
        return size;
    }

    public String getGivens() {
        return givens;
    }

    public String getSolution() {
        return solution;
    }

    public String getProgress() {
        return progress;
    }

    public char getDifficulty() {
        return difficulty;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCompleted() {
        return completed;
    }

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }

    /**
     * Computed once from givens, progress and the Mark for the difficulty character, then cached.
     * A key set by the cursor, stream, parcel or copy path is returned as is.
     */
    public String getKey() {
        if (key == null) {
            Mark difficultyMark = Mark.fromChar(difficulty);
            key = KeyFactory.createKey(givens, progress, difficultyMark);
        }

        return key;
    }

    /**
     * Always writes the modified field, which is the version-2 layout that readFrom accepts.
     * getKey is used instead of the field so a key is always present, because writeUTF cannot
     * write null.
     */
    public void writeTo(DataOutputStream out) throws IOException {
        out.writeUTF(group);
        out.writeShort(size);
        out.writeUTF(givens);
        out.writeUTF(solution);
        out.writeUTF(progress);
        out.writeChar(difficulty);
        out.writeUTF(title);
        out.writeBoolean(completed);
        out.writeLong(created);
        out.writeLong(modified);
        out.writeUTF(getKey());
    }

    @Override
    public int compareTo(Object another) {
        return compareToInfo((PuzzleInfo) another);
    }

    /**
     * Orders by group, then by key. Two records with the same group and key compare as 0 even when
     * other fields differ.
     */
    public int compareToInfo(PuzzleInfo that) {
        final int groupComparison = this.group.compareTo(that.group);
        if (groupComparison != 0) {
            return groupComparison;
        }
        return this.getKey().compareTo(that.getKey());
    }

    @Override
    public int hashCode() {
        // Uses only the key, which stays consistent with equals because equals also requires equal
        // keys.
        return getKey().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PuzzleInfo that = (PuzzleInfo) o;

        // Compares every field, so records that compareToInfo treats as equal can still be unequal
        // here.
        return size == that.size &&
                difficulty == that.difficulty &&
                completed == that.completed &&
                created == that.created &&
                modified == that.modified &&
                group.equals(that.group) &&
                givens.equals(that.givens) &&
                solution.equals(that.solution) &&
                progress.equals(that.progress) &&
                title.equals(that.title) &&
                getKey().equals(that.getKey());
    }

    @Override
    public String toString() {
        // Includes only some fields, and in a different order than the pattern read by create.
        return title + "|" + givens + "|" + solution + "|" + progress + "|" + difficulty;
    }

    // Parcelable

    public static final Creator<PuzzleInfo> CREATOR =
            new Creator<PuzzleInfo>() {
                @Override
                public PuzzleInfo createFromParcel(Parcel in) {
                    return readPuzzleInfo(in);
                }

                @Override
                public PuzzleInfo[] newArray(int size) {
                    return newPuzzleInfoArray(size);
                }

                private PuzzleInfo readPuzzleInfo(Parcel in) {
                    return new PuzzleInfo(in);
                }

                private PuzzleInfo[] newPuzzleInfoArray(int size) {
                    return new PuzzleInfo[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key field is written as held, so a key not yet computed stays null and is recomputed
        // on the receiving side. The order must match the Parcel constructor.
        dest.writeString(group);
        dest.writeInt(size);
        dest.writeString(givens);
        dest.writeString(solution);
        dest.writeString(progress);
        dest.writeInt(difficulty);
        dest.writeString(title);
        dest.writeInt(completed ? 1 : 0);
        dest.writeLong(created);
        dest.writeLong(modified);
        dest.writeString(key);
    }

    /**
     * Collects fields for a new PuzzleInfo and rejects invalid values with
     * IllegalArgumentException as each setter is called. Optional fields default to empty strings,
     * the NONE mark and -1 timestamps.
     */
    public static final class Builder {

        private final String group;
        private final int size;
        private final String givens;
        private String solution = "";
        private String progress = "";
        private char difficulty = Mark.NONE.toChar();
        private String title = "";
        private long created = -1;
        private long modified = -1;

        /**
         * The givens length must be a perfect square, and its root becomes the size. For example,
         * 81 characters give size 9, while 80 characters give 8, and 64 ≠ 80 is rejected. A null
         * givens throws NullPointerException before any check.
         */
        public Builder(String group, String givens) {
            if (group == null) {
                throw new IllegalArgumentException();
            }

            int size = (int) Math.sqrt(givens.length());
            if (givens.length() != size * size) {
                throw new IllegalArgumentException();
            }

            this.group = group;
            this.size = size;
            this.givens = givens;
        }

        /**
         * Only unfinished records can be copied. Everything except the key and the completed flag
         * is copied, so the built record starts uncompleted and recomputes its key.
         */
        public Builder(PuzzleInfo source) {
            if (source.completed) {
                throw new IllegalArgumentException();
            }

            group = source.group;
            size = source.size;
            givens = source.givens;
            solution = source.solution;
            progress = source.progress;
            difficulty = source.difficulty;
            title = source.title;
            created = source.created;
            modified = source.modified;
        }

        public Builder setTitle(String title) {
            if (!isValidTitle(title)) {
                throw new IllegalArgumentException();
            }
            this.title = title;
            return this;
        }

        public Builder setSolution(String solution) {
            if (!isValidSolution(solution)) {
                throw new IllegalArgumentException();
            }
            this.solution = solution;
            return this;
        }

        public Builder setProgress(String progress) {
            if (!isValidProgress(progress)) {
                throw new IllegalArgumentException();
            }
            this.progress = progress;
            return this;
        }

        public Builder setDifficulty(char difficulty) {
            if (!isValidDifficulty(difficulty)) {
                throw new IllegalArgumentException();
            }
            this.difficulty = difficulty;
            return this;
        }

        public PuzzleInfo build() {
            return new PuzzleInfo(this);
        }

        public boolean isValidTitle(String title) {
            return title != null;
        }

        /**
         * An empty string means no solution and is accepted. Otherwise it must have exactly size²
         * characters, each a digit from 1 to 9, so a size-9 grid needs 81 digits and a '0' or '.'
         * fails.
         */
        public boolean isValidSolution(String solution) {
            final int length = solution.length();

            if (length == 0) {
                return true;
            }

            if (length != size * size) {
                return false;
            }

            for (int i = 0; i < length; i++) {
                char c = solution.charAt(i);
                if (c < '1' || c > '9') {
                    return false;
                }
            }
            return true;
        }

        /**
         * Same rule as for a solution: an empty string is accepted, otherwise it must be exactly
         * size² characters, each 1–9.
         */
        public boolean isValidProgress(String progress) {
            final int length = progress.length();

            if (length == 0) {
                return true;
            }

            if (length != size * size) {
                return false;
            }

            for (int i = 0; i < length; i++) {
                char c = progress.charAt(i);
                if (c < '1' || c > '9') {
                    return false;
                }
            }

            return true;
        }

        /**
         * Accepts any character that Mark.fromChar maps to a mark.
         */
        public boolean isValidDifficulty(char difficulty) {
            return Mark.fromChar(difficulty) != null;
        }

    }

}
