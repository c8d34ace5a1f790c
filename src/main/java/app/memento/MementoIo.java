/*
 * Encodes grid cells, cell sets, small indexes and digit sets as compact bytes for mementos, and
 * each write method matches the read method that decodes it. A cell is two unsigned bytes, row
 * then column. A set is a count byte followed by its cells.
 */
package app.memento;

import app.mimevel.util.GridCell;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.model.DigitSet;
import app.model.MutableDigitSet;

public abstract class MementoIo {

	public static GridCell readPoint(DataInput input) throws IOException {
		return GridCell.at(input.readUnsignedByte(), input.readUnsignedByte());
	}

	public static Set readPointSet(DataInput input) throws IOException {
		int size = input.readUnsignedByte();
		// An empty count returns the shared empty set rather than building a new one.
		if (size == 0) return Collections.emptySet();
		Set<GridCell> set = new HashSet<>(size);
		for (int i = 0; i < size; i++) {
			set.add(readPoint(input));
		}
		return set;
	}

	// 255 stands for -1
	public static int readNullableIndex(DataInput input) throws IOException {
		int ii = input.readUnsignedByte();
		return ii == 255 ? - 1 : ii;
	}

	public static MutableDigitSet readHandle(DataInput input) throws IOException {
		// A digit set is stored as its bit field in two unsigned bytes.
		return MutableDigitSet.fromBits(input.readUnsignedShort());
	}

	public static void writePoint(DataOutput dout, GridCell point) throws IOException {
		dout.writeByte(point.row);
		dout.writeByte(point.column);
	}

	public static void writePointSet(DataOutput dout, Set points) throws IOException {
		dout.writeByte(points.size());
		List<GridCell> sortedPoints = new ArrayList(points);
		// A null comparator sorts by the cells' natural order, so equal sets always produce the
		// same bytes whatever their hash order.
		sortedPoints.sort(null);
		for (GridCell point : sortedPoints) {
			writePoint(dout, point);
		}
	}

	// -1 is written as 255
	public static void writeNullableIndex(DataOutput dout, int value) throws IOException {
		dout.writeByte(value == - 1 ? 255 : value);
	}

	public static void writeHandle(DataOutput dout, DigitSet digitSets) throws IOException {
		dout.writeShort(digitSets.getBits());
	}
}
