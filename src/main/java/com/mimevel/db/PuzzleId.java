/*
 * Immutable identifier made of a group string and a number string. It can be written to and read
 * from a DataOutputStream or DataInputStream, and it can be parcelled. Both formats write group
 * first, then number, and the readers rely on that order. Ordering, equality and hashing all use
 * both fields, so equal ids always compare as 0.
 */
package com.mimevel.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PuzzleId implements Parcelable, Comparable {

    /**
     * Takes the first seven characters of a key. A key shorter than seven characters makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public static String groupOf(String key) {
        return key.substring(0, 7);
    }

    /**
     * Reads the two strings in the order writeTo writes them. A stream that ends early throws
     * EOFException.
     */
    public static PuzzleId readFrom(DataInputStream in) throws IOException {
        String group = in.readUTF();
        String number = in.readUTF();
        return new PuzzleId(group, number);
    }

    public final String group;
    public final String number;

    public PuzzleId(String group, String number) {
        this.group = group;
        this.number = number;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        out.writeUTF(group);
        out.writeUTF(number);
    }

    @Override
    public int compareTo(Object another) {
        return compareToId((PuzzleId) another);
    }

    /**
     * Compares by group first and by number only when groups match, both as plain string
     * comparison. This means number "10" sorts before "9".
     */
    public int compareToId(PuzzleId other) {
        final int groupComparison = this.group.compareTo(other.group);
        if (groupComparison != 0) {
            return groupComparison;
        }
        return this.number.compareTo(other.number);
    }

    @Override
    public int hashCode() {
        // XOR of the two string hashes. It is consistent with equals, because equal groups and
        // equal numbers give equal hashes. A group equal to its number hashes to 0.
        return group.hashCode() ^ number.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PuzzleId)) return false;

        PuzzleId that = (PuzzleId) o;
        return this.group.equals(that.group) && this.number.equals(that.number);
    }

    @Override
    public String toString() {
        return group + ":" + number;
    }

    // Parcelable

    public static final Creator<PuzzleId> CREATOR =
            new Creator<PuzzleId>() {
                @Override
                public PuzzleId createFromParcel(Parcel in) {
                    return readPuzzleId(in);
                }

                @Override
                public PuzzleId[] newArray(int size) {
                    return newPuzzleIdArray(size);
                }

                private PuzzleId readPuzzleId(Parcel in) {
                    String group = in.readString();
                    String number = in.readString();
                    return new PuzzleId(group, number);
                }

                private PuzzleId[] newPuzzleIdArray(int size) {
                    return new PuzzleId[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match readPuzzleId.
        dest.writeString(group);
        dest.writeString(number);
    }
}
