/*
 * Records a per-cell XOR mask between two puzzle states and replays the masks onto a table. The
 * public constructor walks the lhs cells, XORs each one with rhs's cell at the same position and
 * keeps only nonzero masks, in lhs iteration order. applyDiff XORs the masks back in, so applying
 * once turns lhs bits into rhs bits and applying again turns them back. write and read store the
 * masks as position/int pairs after a one-byte count.
 */
package app.solver.ops;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.mimevel.util.GridCell;
import app.memento.MementoIo;
import app.model.PuzzleState;

// Stores the record of differences between snapshots
class DiffSnapshot {
    private final Map<GridCell, Integer> values;

    private DiffSnapshot(Map<GridCell, Integer> values) {
        this.values = values;
    }

    public DiffSnapshot(PuzzleState lhs, PuzzleState rhs) {
        values = new LinkedHashMap<>();
        for (PuzzleState.Cell leftCell : lhs.getCells()) {
            GridCell key = leftCell.getPosition();
            PuzzleState.Cell rightCell = rhs.getCell(key);

            // Example: lhs bits 0b0110 and rhs bits 0b0011 give the mask 0b0101, and XORing that
            // into 0b0110 yields 0b0011. An unchanged cell gives 0 and is skipped.
            int diff = leftCell.getBits() ^ rightCell.getBits();
            if (diff != 0)
                values.put(key, diff);
        }
    }

    public static boolean differs(PuzzleState lhs, PuzzleState.Cell cell) {
        return cellDiffers(lhs, cell);
    }

    public static boolean anyDiffers(PuzzleState lhs, PuzzleState rhs) {
        return lhs.getCells().stream().anyMatch(new DiffersPredicate(rhs));
    }

    private static boolean cellDiffers(PuzzleState lhs, PuzzleState.Cell cell) {
        return cell.getBits() != lhs.getCell(cell.getPosition()).getBits();
    }

    public static DiffSnapshot read(DataInput input) throws IOException {
        Map<GridCell, Integer> map = new LinkedHashMap<>();
        // The count is read unsigned to match the single byte that write emits, which covers 0 to
        // 255 entries.
        int size = input.readUnsignedByte();
        for (int i = 0; i < size; ++i) {
            GridCell key = MementoIo.readPoint(input);
            int value = input.readInt();
            map.put(key, value);
        }
        return new DiffSnapshot(map);
    }

    // Applies the diff
    public void applyDiff(PuzzleState table) {
        for (Map.Entry<GridCell, Integer> entry : values.entrySet()) {
            PuzzleState.Cell cell = table.getCell(entry.getKey());
            int newBits = cell.getBits() ^ entry.getValue();
            cell.setBits(newBits);
        }
    }

    public void write(DataOutput output) throws IOException {
        output.writeByte(values.size());
        for (Map.Entry<GridCell, Integer> entry : values.entrySet()) {
            GridCell position = entry.getKey();
            int value = entry.getValue();

            MementoIo.writePoint(output, position);
            output.writeInt(value);
        }
    }
}
