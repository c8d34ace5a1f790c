/*
 * Collects every value seen at each board cell across the solutions it is given, plus how many
 * solutions were added, so callers can see which cells agree across all of them. The public
 * constructor fills a square grid with empty candidate sets, and addSolution adds each solution's
 * cell value into the matching set. writeToParcel and the private Parcel constructor let the grid
 * and count survive an Android parcel round trip, and both must keep the same field order.
 */
package com.mimevel.screen;

import android.os.Parcel;
import android.os.Parcelable;

import com.mimevel.model.CandidateSet;
import com.mimevel.model.Cell;
import com.mimevel.model.Puzzle;

final class MergedSolutions implements Parcelable {
    private CandidateSet[][] cells;
    private int count = 0;

    public MergedSolutions(int boardSize) {
        cells = new CandidateSet[boardSize][boardSize];
        for (int r = 0; r < boardSize; ++r) {
            for (int c = 0; c < boardSize; ++c) {
                cells[r][c] = CandidateSet.empty();
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the board size, then size×size
     * bit masks row by row, then the count.
     */
    private MergedSolutions(Parcel src) {
        int boardSize = src.readInt();
        cells = new CandidateSet[boardSize][boardSize];
        for (int r = 0; r < boardSize; ++r) {
            for (int c = 0; c < boardSize; ++c) {
                cells[r][c] = new CandidateSet(src.readInt());
            }
        }
        count = src.readInt();
    }

    /**
     * The loop bound comes from the solution's size, not the grid's, so a solution larger than the
     * grid would index past the arrays.
     */
    public void addSolution(Puzzle s) {
        int l = s.getSize();
        for (int r = 0; r < l; ++r) {
            for (int c = 0; c < l; ++c) {
                cells[r][c].add(s.getValue(r, c));
            }
        }
        ++count;
    }

    public int getCount() {
        return count;
    }

    /**
     * Hands back the stored set itself, so a later addSolution also changes what the caller sees.
     */
    public Cell getCell(int r, int c) {
        return cells[r][c];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int l = cells.length;
        dest.writeInt(l);
        for (int r = 0; r < l; ++r) {
            for (int c = 0; c < l; ++c) {
                // Each cell is written as its raw bits in row-major order, matching the read loop
                // in the Parcel constructor.
                dest.writeInt(cells[r][c].getBits());
            }
        }
        dest.writeInt(count);
    }

    public static final Creator<MergedSolutions> CREATOR = new Creator<MergedSolutions>() {
        @Override
        public MergedSolutions createFromParcel(Parcel source) {
            return new MergedSolutions(source);
        }

        @Override
        public MergedSolutions[] newArray(int size) {
            return new MergedSolutions[size];
        }
    };
}
