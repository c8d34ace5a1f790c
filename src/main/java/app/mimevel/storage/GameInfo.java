/*
 * Immutable record of one puzzle's play state: saved state, timer, grid, answer and note blobs,
 * flags and modification time. It can be built from a database cursor row, from a versioned binary
 * stream, or through the create factories, and is written back with write. read understands
 * several older stream layouts, while write always emits the newest one, so a read-then-write
 * round trip upgrades old data. Status is derived from the notStarted and solved flags. equals
 * compares every field, arrays by content, while hashCode and the Comparable ordering look only at
 * the PuzzleId.
 */
package app.mimevel.storage;

import android.database.Cursor;

import java.time.Instant;
import java.util.Objects;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class GameInfo implements Comparable {
  /** Game status. */
  public enum Status {
    NOT_STARTED,
    IN_PROGRESS,
    SOLVED
  }

  private final PuzzleId puzzleId;
  private final byte[] savedState;
  private final long timerValue;
  private final byte[] gridData;
  private final byte[] answerData;
  private final byte[] noteData;
  private final boolean flagged;
  private final boolean pinned;
  private final boolean solved;
  private final boolean notStarted;
  private final Instant dateModified;

  /**
   * Reads columns by position, so the query must select them in exactly this order: family,
   * number, saved state, timer, grid, answer, notes, then four integer flags where any nonzero
   * value means true, and finally the modification time in epoch milliseconds.
   */
  GameInfo(Cursor cursor) {
    String family = cursor.getString(0);
    String number = cursor.getString(1);
    this.puzzleId = new PuzzleId(family, number);
    this.savedState = cursor.getBlob(2);
    this.timerValue = cursor.getLong(3);
    this.gridData = cursor.getBlob(4);
    this.answerData = cursor.getBlob(5);
    this.noteData = cursor.getBlob(6);
    this.flagged = cursor.getInt(7) != 0;
    this.pinned = cursor.getInt(8) != 0;
    this.solved = cursor.getInt(9) != 0;
    this.notStarted = cursor.getInt(10) != 0;
    this.dateModified =
        Instant.ofEpochMilli(cursor.getLong(11));
  }

  /**
   * Stamps the record with Instant.now(); used by createNotStarted and create.
   */
  private GameInfo(
      PuzzleId puzzleId,
      byte[] savedState,
      long timerValue,
      byte[] gridData,
      byte[] answerData,
      byte[] noteData,
      boolean flagged,
      boolean pinned,
      boolean solved,
      boolean notStarted) {
    this(
        puzzleId,
        savedState,
        timerValue,
        gridData,
        answerData,
        noteData,
        flagged,
        pinned,
        solved,
        notStarted,
        Instant.now());
  }

  /**
   * Rejects a null puzzleId with IllegalArgumentException and a null dateModified with
   * NullPointerException. Byte arrays may be null and are stored as given, not copied, so anyone
   * holding the same array sees later changes.
   */
  private GameInfo(
      PuzzleId puzzleId,
      byte[] savedState,
      long timerValue,
      byte[] gridData,
      byte[] answerData,
      byte[] noteData,
      boolean flagged,
      boolean pinned,
      boolean solved,
      boolean notStarted,
      Instant dateModified) {
    if (puzzleId == null) {
      throw new IllegalArgumentException();
    }

    this.puzzleId = puzzleId;
    this.savedState = savedState;
    this.timerValue = timerValue;
    this.gridData = gridData;
    this.answerData = answerData;
    this.noteData = noteData;
    this.flagged = flagged;
    this.pinned = pinned;
    this.solved = solved;
    this.notStarted = notStarted;
    this.dateModified = Objects.requireNonNull(dateModified);
  }

  /**
   * Writes a presence flag, then a 16-bit length and the bytes; readBlob reads the length back as
   * unsigned, so lengths up to 65535 round-trip.
   */
  private void writeBlob(DataOutputStream output, byte[] array) throws IOException {
    if (array == null) {
      output.writeBoolean(false);
    } else {
      output.writeBoolean(true);
      output.writeShort(array.length);
      output.write(array);
    }
  }

  /**
   * Unlike createNotStarted, dates the record at Instant.EPOCH rather than now.
   */
  public static GameInfo createEmpty(PuzzleId puzzleId) {
    return new GameInfo(
        puzzleId, null, 0, null, null, null, false, false, false, true, Instant.EPOCH);
  }

  private static byte[] readBlob(DataInputStream input) throws IOException {
    byte[] array;

    if (input.readBoolean()) {
      array = new byte[input.readUnsignedShort()];
      input.readFully(array);
    } else {
      array = null;
    }

    return array;
  }

  /**
   * The stream layout depends on version: version 2 has an extra short before the id, and versions
   * below 4 have a short after it. answerData exists from version 3, noteData in every version
   * except 1, and pinned from version 3. For example, version 1 reads id, skipped short, state,
   * timer, grid, flagged, solved, notStarted and date, leaving answer and notes null and pinned
   * false.
   */
  public static GameInfo read(DataInputStream input, int version) throws IOException {
    if (version == 2) {
      input.readShort(); // skipped
    }

    PuzzleId puzzleId = PuzzleId.read(input);

    if (version < 4) {
      input.readShort(); // skipped
    }

    byte[] savedState = readBlob(input);
    long timerValue = input.readLong();
    byte[] gridData = readBlob(input);
    byte[] answerData = version < 3 ? null : readBlob(input);
    byte[] noteData = version != 1 ? readBlob(input) : null;
    boolean flagged = input.readBoolean();

    // Short-circuiting leaves the boolean unread for versions below 3.
    boolean pinned = version >= 3 && input.readBoolean();

    boolean solved = input.readBoolean();
    boolean notStarted = input.readBoolean();
    Instant dateModified = Instant.ofEpochMilli(input.readLong());

    return new GameInfo(
        puzzleId,
        savedState,
        timerValue,
        gridData,
        answerData,
        noteData,
        flagged,
        pinned,
        solved,
        notStarted,
        dateModified);
  }

  public static GameInfo createNotStarted(PuzzleId puzzleId) {
    return new GameInfo(puzzleId, null, 0, null, null, null, false, false, false, true);
  }

  /**
   * Requires a non-null savedState and always clears notStarted, so the resulting status is SOLVED
   * or IN_PROGRESS depending on solved.
   */
  public static GameInfo create(
      PuzzleId puzzleId,
      byte[] savedState,
      long timerValue,
      byte[] gridData,
      byte[] answerData,
      byte[] noteData,
      boolean flagged,
      boolean pinned,
      boolean solved) {
    if (savedState == null) {
      throw new IllegalArgumentException();
    }

    return new GameInfo(
        puzzleId,
        savedState,
        timerValue,
        gridData,
        answerData,
        noteData,
        flagged,
        pinned,
        solved,
        false);
  }

  /**
   * Emits the layout that read handles for version 4 and above. No version number is written, so
   * the reader must be told it separately.
   */
  public void write(DataOutputStream output) throws IOException {
    puzzleId.write(output);
    writeBlob(output, savedState);
    output.writeLong(timerValue);
    writeBlob(output, gridData);
    writeBlob(output, answerData);
    writeBlob(output, noteData);
    output.writeBoolean(flagged);
    output.writeBoolean(pinned);
    output.writeBoolean(solved);
    output.writeBoolean(notStarted);
    output.writeLong(dateModified.toEpochMilli());
  }

  public int compareId(GameInfo other) {
    return puzzleId.compareKey(other.puzzleId);
  }

  @Override
  public int compareTo(Object o) {
    return compareId((GameInfo) o);
  }

  public byte[] getAnswerData() {
    return answerData;
  }

  /**
   * Consistent with hashCode because equal records share a PuzzleId. Two records for the same
   * puzzle with different progress are unequal, yet compareTo returns 0 for them.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GameInfo other = (GameInfo) o;

    if (timerValue != other.timerValue) return false;
    if (flagged != other.flagged) return false;
    if (pinned != other.pinned) return false;
    if (solved != other.solved) return false;
    if (notStarted != other.notStarted) return false;
    if (!dateModified.equals(other.dateModified)) return false;
    if (!puzzleId.equals(other.puzzleId)) return false;
    if (!Arrays.equals(savedState, other.savedState)) return false;
    if (!Arrays.equals(gridData, other.gridData)) return false;
    if (!Arrays.equals(answerData, other.answerData)) return false;
    return Arrays.equals(noteData, other.noteData);
  }

  @Override
  public int hashCode() {
    return puzzleId.hashCode();
  }

  public Instant getDateModified() {
    return dateModified;
  }

  public byte[] getGridData() {
    return gridData;
  }

  public byte[] getNoteData() {
    return noteData;
  }

  public PuzzleId getPuzzleId() {
    return puzzleId;
  }

  public byte[] getSavedState() {
    return savedState;
  }

  /**
   * notStarted takes precedence: a record with both notStarted and solved set reports NOT_STARTED.
   */
  public Status getStatus() {
    return notStarted ? Status.NOT_STARTED : (solved ? Status.SOLVED : Status.IN_PROGRESS);
  }

  public long getTimerValue() {
    return timerValue;
  }

  public boolean isFlagged() {
    return flagged;
  }

  public boolean isPinned() {
    return pinned;
  }

  public boolean isNotStarted() {
    return notStarted;
  }

  /**
   * Omits the byte arrays and the flagged and pinned flags.
   */
  @Override
  public String toString() {
    return "GameInfo{"
        + "puzzleId="
        + puzzleId
        + ", status="
        + getStatus()
        + ", timerValue="
        + timerValue
        + ", dateModified="
        + dateModified
        + '}';
  }

  public boolean isSolved() {
    return solved;
  }
}
