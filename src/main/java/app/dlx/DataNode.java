package app.dlx;

import java.util.HashSet;
import java.util.Set;

/**
 * Represents a data node inside a {@link DancingLinks} table.
 */
public final class DataNode extends LinkedNode {
    private final ColumnHeader column;

    DataNode(ColumnHeader column) {
        this.column = column;
    }

    public ColumnHeader getColumn() {
        return column;
    }

    public DataNode getLeftNode() {
        return (DataNode) super.getLeft();
    }

    public DataNode getRightNode() {
        return (DataNode) super.getRight();
    }

    // Collects the names of all columns of the row this node belongs to.
    public Set collectColumnNames() {
        // The first flag makes the loop visit this node before the wrap test, so a one-node row
        // yields one name. Names go into a set, so row order is lost.
        Set columnNames = new HashSet();
        boolean first = true;
        for (DataNode node = this; first || node != this; node = node.getRightNode(), first = false) {
            columnNames.add(node.getColumn().getName());
        }
        return columnNames;
    }
}
