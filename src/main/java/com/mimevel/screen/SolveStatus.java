/*
 * Carries the outcome of solving a puzzle: a Status plus, depending on it, the puzzle, its
 * solution, an explanation and a set of redundant clue cells. Instances come only from the static
 * factories, each of which fills just the fields that fit its status and leaves the rest null.
 * Parceling writes the fields in a fixed order, and the private Parcel constructor reads them back
 * in that same order.
 */
package com.mimevel.screen;

import codec.PuzzleDecoder;
import codec.PuzzleEncoder;

import app.mimevel.util.GridCell;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

import app.model.Puzzle;

final class SolveStatus implements Parcelable {
    /**
     * The two statuses without data are shared, so calculating() and needMoreClues() return the
     * same instance on every call.
     */
    private final static SolveStatus CALCULATING_STATUS = new SolveStatus(Status.CALCULATING);
    private final static SolveStatus NEED_MORE_CLUES_STATUS = new SolveStatus(Status.NEED_MORE_CLUES);

    private final Status status;
    private final Puzzle puzzle, solution;
    private final Set redundantClues;
    private final GridStateParcelable explanation;

    private SolveStatus(Status status) {
        this(status, null, null, null, null);
    }

    private SolveStatus(Status status, Puzzle puzzle, Puzzle solution,
                        GridStateParcelable explanation, Set redundantClues) {
        this.status = status;
        this.puzzle = puzzle;
        this.solution = solution;
        this.explanation = explanation;
        this.redundantClues = redundantClues;
    }

    private SolveStatus(Parcel source) {
        // The status travels as its ordinal in one byte; masking with 0xff turns the signed byte
        // back into 0..255 before the enum lookup.
        status = Status.fromOrdinal(source.readByte() & 0xff);
        puzzle = readPuzzle(source);
        solution = readPuzzle(source);
        explanation = source.readParcelable(GridStateParcelable.class.getClassLoader());
        redundantClues = readClues(source);
    }

    public static SolveStatus calculating() {
        return CALCULATING_STATUS;
    }

    public static SolveStatus multipleSolutions(Puzzle puzzle, GridStateParcelable explanation) {
        return new SolveStatus(Status.MULTIPLE_SOLUTIONS, puzzle, null, explanation, null);
    }

    public static SolveStatus needMoreClues() {
        return NEED_MORE_CLUES_STATUS;
    }

    public static SolveStatus noSolution(Puzzle puzzle) {
        return new SolveStatus(Status.NO_SOLUTION, puzzle, null, null, null);
    }

    /**
     * Reverses writeToParcel's encoding: a null string stands for an absent puzzle, and any other
     * string is parsed by PuzzleDecoder.
     */
    private static Puzzle readPuzzle(Parcel source) {
        String puzzle = source.readString();
        return puzzle == null ? null : PuzzleDecoder.decode(puzzle);
    }

    public static SolveStatus timedOut(Puzzle puzzle) {
        return new SolveStatus(Status.TIMED_OUT, puzzle, null, null, null);
    }

    public static SolveStatus uniqueSolution(Puzzle puzzle, Puzzle solution) {
        return uniqueSolutionWithClues(puzzle, solution, null);
    }

    /**
     * Passing null for redundantClues makes hasRedundantClues() false, while an empty set is kept
     * and makes it true.
     */
    public static SolveStatus uniqueSolutionWithClues(Puzzle puzzle, Puzzle solution, Set redundantClues) {
        return new SolveStatus(Status.UNIQUE_SOLUTION, puzzle, solution, null, redundantClues);
    }

    public GridStateParcelable getExplanation() {
        return explanation;
    }

    public Puzzle getPuzzle() {
        return puzzle;
    }

    public Set getRedundantClues() {
        return redundantClues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Puzzle getSolution() {
        return solution;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Tests presence, not size: an empty set still counts, and it survives parceling as a zero
     * count.
     */
    public boolean hasRedundantClues() {
        return redundantClues != null;
    }

    public boolean isUniqueSolution() {
        return status == Status.UNIQUE_SOLUTION;
    }

    /**
     * Reads the layout that writeClues produces: a signed count byte, where a negative value means
     * no set, then one row byte and one column byte per cell. Each coordinate is masked with 0xff,
     * so a column 200 written as byte -56 reads back as 200.
     */
    private Set readClues(Parcel source) {
        byte len = source.readByte();
        if (len < 0) {
            return null;
        }

        Set cells = new HashSet<>();
        for (int i = 0; i < len; i++) {
            cells.add(GridCell.at(source.readByte() & 0xff, source.readByte() & 0xff));
        }

        return cells;
    }

    /**
     * Each element is cast to GridCell, so the set may hold nothing else; the write order follows
     * the set's iteration, which does not matter because readClues rebuilds a HashSet.
     */
    public void writeClues(Parcel dest, Set cells) {
        if (cells == null) {
            dest.writeByte((byte) -1);
        } else {
            dest.writeByte((byte) cells.size());
            for (GridCell cell : (Set<GridCell>) cells) {
                dest.writeByte((byte) cell.row);
                dest.writeByte((byte) cell.column);
            }
        }
    }

    @Override
    public String toString() {
        // Solution and explanation are left out of the text; puzzle and clues appear only when
        // they are non-null.
        StringBuilder sb = new StringBuilder("SolveStatus{");
        sb.append("status=");
        sb.append(status);
        if (puzzle != null) {
            sb.append(", puzzle=");
            sb.append(puzzle);
        }

        if (redundantClues != null) {
            sb.append(", redundantClues=");
            sb.append(redundantClues);
        }

        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, because the reader consumes
        // the values by position, with no tags.
        dest.writeByte((byte) status.ordinal());
        dest.writeString(puzzle == null ? null : PuzzleEncoder.format(puzzle));
        dest.writeString(solution == null ? null : PuzzleEncoder.format(solution));
        dest.writeParcelable(explanation, 0);
        writeClues(dest, redundantClues);
    }

    public static final Creator<SolveStatus> CREATOR = new Creator<SolveStatus>() {

        @Override
        public SolveStatus createFromParcel(Parcel source) {
            return new SolveStatus(source);
        }

        @Override
        public SolveStatus[] newArray(int size) {
            return new SolveStatus[size];
        }
    };

    /**
     * Declaration order is part of the parcel format: ordinals are written, so reordering or
     * inserting constants changes how parcelled bytes decode.
     */
    public enum Status {
        CALCULATING, NEED_MORE_CLUES, TIMED_OUT, NO_SOLUTION, UNIQUE_SOLUTION, MULTIPLE_SOLUTIONS;

        private static final Status[] ALL = values();

        public static Status fromOrdinal(int ordinal) {
            return ALL[ordinal];
        }
    }

}
