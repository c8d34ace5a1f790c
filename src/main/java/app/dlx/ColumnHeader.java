package app.dlx;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Represents the column header in the table of a {@link DancingLinks} object.
 * Besides the column headers the linked structure also uses objects of class
 * {@link DataNode}.
 *
 * <p>A column header can be easily converted to the underlying column
 * name object. For example:</p>
 *
 * <blockquote><pre>
 *    ColumnHeader columnHeader = ...;
 *    String columnName = (String) columnHeader.getName();
 * </pre></blockquote>
 *
 */

public final class ColumnHeader extends LinkedNode {
    private final Object name;
    private final boolean primary;
    private int size;

    /**
     * Only used to create the root node.
     */
    ColumnHeader() {
        // The root has no name and counts as primary. Nothing changes its size, so it stays 0.
        this.name = null;
        this.primary = true;
        this.size = 0;
    }

    /**
     * Constructs header with the specified name object. The name is maintained
     * only as a reference. It must not be {@code null}.
     */
    ColumnHeader(Object name, boolean primary) {
        Objects.requireNonNull(name);
        this.name = name;
        this.primary = primary;
        this.size = 0;
    }

    /**
     * A live walk: rows removed or restored during iteration are seen.
     */
    private Iterator rowIterator() {
        return new RowIterator(this);
    }

    /**
     * Size must match the rows linked in this column. coverColumn and uncoverColumn adjust it in
     * matching pairs.
     */
    void decrementSize() {
        size--;
    }

    public Iterable rows() {
        return () -> rowIterator();
    }

    /**
     * Without a Random, rows are walked live in link order. With one, the current rows are copied
     * and shuffled, so later relinking does not change the order.
     */
    public Iterable shuffledRows(Random random) {
        if (random == null)
            return rows();

        List list = new ArrayList();
        for (LinkedNode p = getDown(); p != this; p = p.getDown()) {
            list.add((DataNode) p);
        }
        Collections.shuffle(list, random);
        return list;
    }

    /**
     * Returns the column name that was supplied in the constructor. It should
     * be converted to its proper type before used in the application.
     */
    public Object getName() {
        return this.name;
    }

    /**
     * Returns the column header of the next column, or the root header when
     * wrapping around.
     */
    public ColumnHeader nextColumn() {
        return (ColumnHeader) super.getRight();
    }

    /**
     * Returns the number of rows in this column.
     */
    public int getSize() {
        return size;
    }

    void incrementSize() {
        size++;
    }

    public boolean isPrimary() {
        return this.primary;
    }

    /**
     * Returns a string representation of this column header. The string
     * includes the name object, the primary flag and the current number of
     * rows.
     */
    @Override
    public String toString() {
        return "ColumnHeader{" +
                "name=" + this.name +
                ", primary=" + this.primary +
                ", size=" + this.size +
                '}';
    }
}
