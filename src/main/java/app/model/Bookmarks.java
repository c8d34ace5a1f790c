/*
 * Keeps a stack of snapshots of a puzzle's editable cell values and can save it to a compressed
 * byte array or rebuild it from one. push records the current cells on top of the stack, and undo
 * pops the top snapshot and writes it back into the puzzle. matchesLast compares the live puzzle
 * against the top snapshot. Every snapshot on the stack is for one puzzle size, fixed by the first
 * push or by a load. In the saved form each snapshot is stored only as the cells that changed
 * since the snapshot before it.
 */
package app.model;

import app.mimevel.util.GridCell;
import app.memento.MementoHandler;
import app.memento.Mementos;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Bookmarks {
	/**
	 * Stream layout: a short puzzle size, then a short snapshot count, then each snapshot in stack
	 * order as a delta against the one before it.
	 */
	private static final MementoHandler SERIALIZER = new MementoHandler(1) {
		@Override
		public void restoreState(DataInput dataInput, int i, Object obj) throws IOException {
			readBookmark(dataInput, i, (Bookmarks) obj);
		}

		@Override
		public void saveState(DataOutput dataOutput, Object obj) throws IOException {
			writeBookmark(dataOutput, (Bookmarks) obj);
		}

		// Each snapshot is decoded starting from the previous one, so the order must match what
		// writeBookmark produced. The target object is only changed after every snapshot has been
		// read, so an IOException part way through leaves it as it was.
		public void readBookmark(DataInput dataInput, int i, Bookmarks obj) throws IOException {
			short readShort = dataInput.readShort();
			short readShort2 = dataInput.readShort();
			ArrayList serializable = new ArrayList();
			Bookmark bookmark = null;
			for (int i2 = 0; i2 < readShort2; i2++) {
				bookmark = Bookmark.read(dataInput, readShort, bookmark);
				serializable.add(bookmark);
			}
			setPuzzleSize(obj, readShort);
			getStack(obj).clear();
			getStack(obj).addAll(serializable);
		}

		// The first snapshot is written against null, so it holds only its cells that are not -1.
		// Each later snapshot holds only the cells that differ from the snapshot just below it.
		public void writeBookmark(DataOutput dataOutput, Bookmarks obj) throws IOException {
			dataOutput.writeShort(getPuzzleSize(obj));
			dataOutput.writeShort(getStack(obj).size());
			Bookmark bookmark = null;
			for (Bookmark bookmark2 : (List<Bookmark>) getStack(obj)) {
				bookmark2.write(dataOutput, bookmark);
				bookmark = bookmark2;
			}
		}
	};
	/**
	 * The snapshot stack, with the most recent snapshot at the end of the list.
	 */
	private ArrayList serializable = new ArrayList();
	/**
	 * Stays 0 until the first push or load. clear resets it, but pop does not.
	 */
	private int puzzleSize = 0;

	/**
	 * Maps each grid position to a stored value, where -1 means the cell is empty or given.
	 */
	static final class Bookmark {
		private final Map values;

		private Bookmark(Map map) {
			this.values = map;
		}

		public Bookmark(PuzzleState puzzle) {
			this.values = new LinkedHashMap();
			for (PuzzleState.Cell cell : puzzle.getCells()) {
				// Given cells are stored as -1 like empty ones, so only values the player entered
				// are kept.
				values.put(cell.getPosition(), (cell.isGiven() || cell.isEmpty()) ? -1 : cell.getValue());
			}
		}

		public static boolean isCellChanged(Bookmark bookmark, PuzzleState.Cell cell) {
			return bookmark.differsFromCell(cell);
		}

		public static boolean isCellChangedFrom(Bookmark bookmark, Bookmark bookmark2, GridCell cellKey) {
			return bookmark.differsAt(bookmark2, cellKey);
		}

		/**
		 * Uses the same valueDiffers test as writeValues, so the count written first always equals
		 * the number of entries that follow it.
		 */
		private int countChangedCells(Bookmark bookmark) {
			return (int) values.keySet().stream()
					.filter(new CellChangeFilter(this, bookmark)).count();
		}

		/**
		 * With no previous snapshot, it builds size×size entries of -1 in row-major order. For
		 * size 9 that is 81 entries, from (0,0) to (8,8).
		 */
		private static Map initialValues(int i, Bookmark bookmark) {
			if (bookmark != null) {
				return new LinkedHashMap(bookmark.values);
			}
			LinkedHashMap linkedHashMap = new LinkedHashMap();
			for (int i2 = 0; i2 < i; i2++) {
				for (int i3 = 0; i3 < i; i3++) {
					linkedHashMap.put(GridCell.at(i2, i3), -1);
				}
			}
			return linkedHashMap;
		}

		/**
		 * A null previous snapshot counts as -1 at every position.
		 */
		private boolean valueDiffers(GridCell cellKey, Bookmark bookmark) {
			int i;
			if (bookmark == null) {
				i = -1;
			} else {
				i = ((Integer) bookmark.values.get(cellKey)).intValue();
			}
			return ((Integer) values.get(cellKey)).intValue() != i;
		}

		private boolean differsFromCell(PuzzleState.Cell cell) {
			return (cell.isEmpty() ? -1 : cell.getValue()) != ((Integer) values.get(cell.getPosition())).intValue();
		}

		private boolean differsAt(Bookmark bookmark, GridCell cellKey) {
			return valueDiffers(cellKey, bookmark);
		}

		public static Bookmark read(DataInput dataInput, int i, Bookmark bookmark) throws IOException {
			int readShort = (int) dataInput.readShort();
			Map initialValues = initialValues(i, bookmark);
			readValues(dataInput, initialValues, readShort);
			return new Bookmark(initialValues);
		}

		private static void readValues(DataInput dataInput, Map map, int i) throws IOException {
			for (int i2 = 0; i2 < i; i2++) {
				int readShort = (int) dataInput.readShort();
				// The high byte of the short is the row and the low byte is the column. For
				// example, 773 (0x0305) decodes to row 3, column 5.
				map.put(GridCell.at(readShort >>> 8, readShort & 255), Integer.valueOf(dataInput.readInt()));
			}
		}

		private void writeValues(DataOutput dataOutput, Bookmark bookmark) throws IOException {
			for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
				GridCell cellKey = (GridCell) entry.getKey();
				Integer num = (Integer) entry.getValue();
				if (valueDiffers(cellKey, bookmark)) {
					// Packs the position the same way readValues unpacks it, so row 3, column 5 is
					// written as 0x0305.
					dataOutput.writeShort((cellKey.row << 8) | cellKey.column);
					dataOutput.writeInt(num.intValue());
				}
			}
		}

		public boolean hasChanges(PuzzleState puzzle) {
			int i0 = puzzle.getSize();
			// The map must hold exactly size² entries, for example 81 for a 9×9 puzzle. Otherwise
			// the snapshot belongs to a puzzle of another size.
			if (i0 * i0 != values.size()) {
				throw new IllegalStateException("unexpected size");
			}
			return puzzle.getEditableCells().stream()
					.anyMatch(new BookmarkCellFilter(this));
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			Bookmark bookmark = (Bookmark) obj;
			if (!this.values.equals(bookmark.values)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			return this.values.hashCode();
		}

		/**
		 * Only editable cells are written back: a stored -1 clears the cell, and any other value
		 * is set on it.
		 */
		public void applyTo(PuzzleState puzzle) {
			int i0 = puzzle.getSize();
			if (i0 * i0 != values.size()) {
				throw new IllegalStateException("unexpected size");
			}
			for (PuzzleState.Cell cell : puzzle.getEditableCells()) {
				Integer num = (Integer) values.get(cell.getPosition());
				if (num.intValue() == -1) {
					cell.clear();
				} else {
					cell.setValue(num);
				}
			}
		}

		public void write(DataOutput dataOutput, Bookmark bookmark) throws IOException {
			dataOutput.writeShort(countChangedCells(bookmark));
			writeValues(dataOutput, bookmark);
		}

		@Override
		public String toString() {
			return "Bookmark{values=" + values + "}";
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Bookmarks bookmarks = (Bookmarks) obj;
		if (this.puzzleSize != bookmarks.puzzleSize) {
			return false;
		}
		return this.serializable.equals(bookmarks.serializable);
	}

	public void clear() {
		this.serializable.clear();
		this.puzzleSize = 0;
	}

	@Override
	public int hashCode() {
		return (31 * this.serializable.hashCode()) + this.puzzleSize;
	}

	/**
	 * Pushing onto an empty stack adopts the puzzle's size. Any later push with a different size
	 * throws IllegalArgumentException.
	 */
	public void push(PuzzleState puzzle) {
		if (this.serializable.isEmpty()) {
			this.puzzleSize = puzzle.getSize();
		} else if (this.puzzleSize != puzzle.getSize()) {
			throw new IllegalArgumentException();
		}
		this.serializable.add(new Bookmark(puzzle));
	}

	public void pop() {
		if (this.serializable.isEmpty()) {
			throw new IllegalStateException("bookmarks empty");
		}
		this.serializable.remove(this.serializable.size() - 1);
	}

	/**
	 * With an empty stack, this falls back to the puzzle's own modified flag. Otherwise it returns
	 * true when any editable cell differs from the top snapshot.
	 */
	public boolean matchesLast(PuzzleState puzzle) {
		if (serializable.isEmpty()) {
			return puzzle.isModified();
		}
		ArrayList arrayList = this.serializable;
		return ((Bookmark) arrayList.get(arrayList.size() - 1)).hasChanges(puzzle);
	}

	public boolean isEmpty() {
		return this.serializable.isEmpty();
	}

	public void undo(PuzzleState puzzle) {
		if (this.serializable.isEmpty()) {
			throw new IllegalStateException("bookmarks empty");
		}
		ArrayList<Bookmark> arrayList = this.serializable;
		// The top snapshot is removed before it is applied, so calling undo twice restores two
		// snapshots further back.
		arrayList.remove(arrayList.size() - 1).applyTo(puzzle);
	}

	/**
	 * A null array means nothing was saved: it empties the stack and reports success. Otherwise it
	 * returns the result of restoreCompressed.
	 */
	public boolean load(byte[] bArr) {
		if (bArr == null) {
			clear();
			return true;
		}
		return Mementos.restoreCompressed(this, SERIALIZER, bArr);
	}

	/**
	 * Returns null for an empty stack, which load turns back into an empty stack.
	 */
	public byte[] save() {
		if (this.serializable.isEmpty()) {
			return null;
		}
		return Mementos.saveCompressed(this, SERIALIZER);
	}

	static /* synthetic */ int getPuzzleSize(Bookmarks bookmarks) {
		return bookmarks.puzzleSize;
	}

	static /* synthetic */ ArrayList getStack(Bookmarks bookmarks) {
		return bookmarks.serializable;
	}

	static /* synthetic */ void setPuzzleSize(Bookmarks bookmarks, int i) {
		bookmarks.puzzleSize = i;
	}

	public int size(){
		return serializable.size();
	}

	@Override
	public String toString() {
		return "Bookmarks{stack=" + this.serializable + ", puzzleSize=" + this.puzzleSize + "}";
	}
}
