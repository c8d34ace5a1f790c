/*
 * Keeps a square grid of digit sets, one per cell, plus a count of applied moves, and writes them
 * to and reads them from an Android Parcel. applyMove merges every digit of a puzzle into the
 * matching cells and counts one move, while cellAt and getMoveCount read the state. The parcel
 * holds the size, then size times size cell bitsets in row-major order, then the move count. The
 * private parcel constructor reads them back in exactly that order.
 */
package com.mimevel.screen;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.DigitSet;
import app.model.MutableDigitSet;
import app.model.Puzzle;

final class GridStateParcelable implements Parcelable {
  private final MutableDigitSet[][] grid;
  /**
   * Starts at 0 for a new grid and is restored from the parcel otherwise.
   */
  private int moveCount = 0;

  /**
   * Creates an empty grid state.
   * 
   * @param size grid size
   */
  public GridStateParcelable(int size) {
    grid = new MutableDigitSet[size][size];
    for (int i = 0; i < size; i++) {
      for (int j = 0; j < size; j++) {
        grid[i][j] = new MutableDigitSet();
      }
    }
  }

  /**
   * Deserializes a grid state.
   * 
   * @param p the parcel
   */
  private GridStateParcelable(Parcel p) {
    // Reads must mirror writeToParcel field for field. For example, a 9 by 9 grid reads 1 + 81 + 1
    // = 83 ints.
    int size = p.readInt();
    grid = new MutableDigitSet[size][size];
    for (int i = 0; i < size; i++) {
      for (int j = 0; j < size; j++) {
        int bitset = p.readInt();
        // Each cell is rebuilt from the int that writeToParcel took from getBits.
        grid[i][j] = MutableDigitSet.fromBits(bitset);
      }
    }

    moveCount = p.readInt();
  }

  public DigitSet cellAt(int row, int col) {
    return grid[row][col];
  }

  public int getMoveCount() {
    return moveCount;
  }

  /**
   * Adds the digits of the given puzzle to the grid and counts one more move.
   */
  public void applyMove(Puzzle puzzle) {
    // Rows and columns are bounded by the puzzle's size, so that size must not exceed the grid's
    // side.
    int puzzleSize = puzzle.getSize();
    for (int row = 0; row < puzzleSize; row++) {
      for (int col = 0; col < puzzleSize; col++) {
        // add merges into the existing set, so digits from earlier moves stay in the cell.
        grid[row][col].add(puzzle.getDigitAt(row, col));
      }
    }

    moveCount += 1;
  }

  public static final Parcelable.Creator<GridStateParcelable> CREATOR = new Creator<>() {
    @Override
    public GridStateParcelable createFromParcel(Parcel p) {
      return new GridStateParcelable(p);
    }

    @Override
    public GridStateParcelable[] newArray(int size) {
      return new GridStateParcelable[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The grid is square, so its row count gives the side length for both loops.
    int size = grid.length;

    dest.writeInt(size);

    for (int i = 0; i < size; i++) {
      for (int j = 0; j < size; j++) {
        dest.writeInt(grid[i][j].getBits());
      }
    }

    // Written last, so the parcel constructor reads it after all the cells.
    dest.writeInt(moveCount);
  }
}
