/*
 * Identifies a puzzle by family and number strings. It is serialized either as two modified-UTF-8
 * strings on a data stream or as two Parcel strings, family first in both cases. Ordering sorts by
 * family, then number, and equality requires both to match.
 */
package app.mimevel.storage;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PuzzleId implements Parcelable, Comparable {
    public final String family;
    public final String number;

    public PuzzleId(String family, String number) {
        this.family = family;
        this.number = number;
    }

    /**
     * Returns the first seven characters; a string shorter than seven throws
     * StringIndexOutOfBoundsException.
     */
    public static String toShortId(String id) {
        return id.substring(0, 7);
    }

    public static PuzzleId read(DataInputStream input) throws IOException {
        String family = input.readUTF();
        String number = input.readUTF();
        return new PuzzleId(family, number);
    }

    public static final Parcelable.Creator<PuzzleId> CREATOR =
        new Parcelable.Creator<PuzzleId>() {
            @Override
            public PuzzleId createFromParcel(Parcel source) {
                String family = source.readString();
                String number = source.readString();
                return new PuzzleId(family, number);
            }

            @Override
            public PuzzleId[] newArray(int size) {
                return new PuzzleId[size];
            }
        };

    /**
     * Plain string comparison, so numbers sort lexicographically: "10" comes before "9".
     */
    public int compareKey(PuzzleId other) {
        int result = family.compareTo(other.family);

        if (result != 0) {
            return result;
        }

        return number.compareTo(other.number);
    }

    @Override
    public int compareTo(Object o) {
        return compareKey((PuzzleId) o);
    }

    @Override
    public int describeContents() {
        return 0;   // nothing special about this Parcelable
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof PuzzleId)) {
            return false;
        }

        PuzzleId other = (PuzzleId) o;
        // Both fields are dereferenced, so a PuzzleId built with a null field throws
        // NullPointerException here and in hashCode and compareKey.
        return family.equals(other.family) && number.equals(other.number);
    }

    @Override
    public int hashCode() {
        // XOR of both hashes, so swapping family and number gives the same value.
        return family.hashCode() ^ number.hashCode();
    }

    public void write(DataOutputStream output) throws IOException {
        output.writeUTF(family);
        output.writeUTF(number);
    }

    @Override
    public String toString() {
        return family + ":" + number;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel, which reads family then number.
        dest.writeString(family);
        dest.writeString(number);
    }
}
