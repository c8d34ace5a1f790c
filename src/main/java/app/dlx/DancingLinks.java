package app.dlx;


import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * An implementation of <em>Algorithm X</em> using the <em>Dancing Links</em>
 * technique principally due Donald Knuth.
 *
 * <p>Dancing Links specializes in solving the <em>exact cover problem</em>:
 * Given a universe of elements, and a set of subsets of those elements, is it
 * possible to choose a subset of the subsets such that each element appears
 * exactly once?</p>
 *
 * <p>For example, consider the following subsets of the numbers 1~7:</p>
 *
 * <pre>
 *     A = (1 2 4 5)
 *     B = (1 3 5 7)
 *     C = (2 3 5 7)
 *     D = (3 4 6 7)
 * </pre>
 *
 * <p>Is it possible to choose some subset of these subsets, such that every
 * number from 1~7 appears exactly once? The answer is no. If you choose both A
 * and B, numbers 1 and 5 will each appear twice in your subset. If you choose
 * both B and C, the number 7 will appear twice. Choosing C and D will cause
 * the number 3 to appear twice. If you do not choose A nor B, the number 1 will
 * not appear at all.</p>
 *
 * <p>On the other hand, if you add the two subsets</p>
 *
 * <pre>
 *     E = (1 2 3 4 5 7)
 *     F = (6)
 * </pre>
 *
 * <p>an exact cover of the numbers 1~7 can be found by choosing subsets E and
 * F.</p>
 *
 * <p>To solve such an exact cover problem using a Dancing Links object, first
 * add columns for the elements of the universe, then add one row for each
 * subset. For example, for the problem described above, the links table would
 * contain the following entries:</p>
 *
 * <pre>
 *        1  2  3  4  5  6  7
 *     A  x  x     x  x
 *     B  x     x     x     x
 *     C     x  x     x     x
 *     D        x  x     x  x
 *     E  x  x  x  x  x     x
 *     F                 x
 * </pre>
 *
 * <p>Now, in order to solve this problem using Algorithm X, you need to find a
 * <em>subset</em> of the rows such that in the restricted table as a whole each
 * column contains exactly one entry.</p>
 *
 * <p>Dancing Links implement Algorithm X by organizing the table itself as a
 * doubly-linked list from left to right and up and down. The table starts
 * with a <em>root node</em> r. The first node going right is the <em>column
 * header</em> of column 1 and the root node knows this. Each column starts
 * with a separate column header node which contains additional elements such
 * as the column size and the column name. The column header of the next column
 * can be reached by traversing to the right of a column. Once the next column
 * header has been reached, traversing up and down reaches all nodes that have
 * the 'x' attribute in that column.</p>
 *
 * <p>The term <em>Dancing Links</em> has been coined because linked elements
 * retain their link - in a sense they still remember who used to be their
 * neighbor - and hence can easily be re-linked (thereby 'dancing' back into
 * the list).</p>
 *
 */
public final class DancingLinks {
    private final Map columnsByName;
    private final ColumnHeader root;
    private final Predicate primaryTest;

    /**
     * Constructs an empty table with only the root node. No columns have been
     * created yet. Columns can be added with method {@link #addColumn}
     * explicitly, or implicitly via {@link #addRow}.
     */
    public DancingLinks() {
        this.columnsByName = new HashMap();
        this.root = new ColumnHeader();
        this.primaryTest = new NoPrimaryPredicate();
    }

    /**
     * Test applied to column names: a new column is created as primary, and
     * linked into the list of columns, only if this returns {@code false}.
     * Always returns {@code false}.
     *
     * @param object the column name to be tested
     * @return always {@code false}
     */
    public static boolean isPrimaryObject(Object object) {
        return defaultIsPrimary(object);
    }

    public static ColumnHeader createColumnFor(DancingLinks links, Object obj) {
        return links.createColumn(obj);
    }

    static ColumnHeader getRoot(DancingLinks dancingLinks) {
        return dancingLinks.root;
    }

    /**
     * A primary column is linked just left of the root, which is the end of the column list. A
     * non-primary column is kept only in the map and is never visited by columns().
     */
    private ColumnHeader createColumn(Object object) {
        boolean isPrimary = !this.primaryTest.test(object);
        ColumnHeader header = new ColumnHeader(object, isPrimary);
        if (isPrimary)
            this.root.addLeft(header);
        return header;
    }

    /**
     * computeIfAbsent creates at most one header per name.
     */
    private ColumnHeader getOrCreateColumn(Object object) {
        ColumnFactory columnFactory = new ColumnFactory(this);
        return (ColumnHeader) this.columnsByName.computeIfAbsent(object, columnFactory);
    }

    private static boolean defaultIsPrimary(Object obj) {
        return false;
    }

    private Iterator columnIterator() {
        return new ColumnIterator(this);
    }

    private static int compareColumns(Comparator comparator, ColumnHeader header1, ColumnHeader header2) {
        return comparator.compare(header1.getName(), header2.getName());
    }

    /**
     * Creates a header node for a new column with the given name. The
     * column is initially empty. Column names must be unique inside a Dancing
     * Links object. If a column with the given name already exists, a {@link
     * java.lang.IllegalStateException} is thrown.
     */
    public void addColumn(Object name) {
        if (this.columnsByName.containsKey(name)) {
            throw new IllegalStateException("Column already exists: " + name);
        }
        this.columnsByName.put(name, createColumn(name));
    }

    /**
     * Appends a row of links. The {@code columnNames} lists the names of the
     * columns that need to be linked. The row is finally added at the bottom
     * of the existing links. If any referenced column does not yet exist, it
     * is silently created. This method invokes {@link #getOrCreateColumn} to
     * obtain the object of class {@link ColumnHeader} that corresponds to a
     * column name object. The iteration order of {@code columnNames}
     * establishes the left-to-right links of the row.
     */
    public void addRow(Set columnNames) {
        // Each node is appended to the bottom of its column. addLeft on the first node places it
        // at the end of the row's circular list. An empty set adds nothing.
        DataNode firstNode = null;
        for (Object name : columnNames) {
            ColumnHeader column = getOrCreateColumn(name);
            LinkedNode linkedNode = new DataNode(column);
            column.addAbove(linkedNode);
            column.incrementSize();
            if (firstNode == null) {
                firstNode = (DataNode) linkedNode;
            } else {
                firstNode.addLeft(linkedNode);
            }
        }

    }

    /**
     * Removes the given column and all rows that occur in that column
     * from the table. After invoking this method, the column and all
     * rows that previously intersected it are no longer linked.
     *
     * <p>Method {@code coverColumn} implements a two-phase process of
     * removal. Firstly, a primary column is horizontally removed from the
     * root node's list, and secondly the rows of the column are removed
     * from each of the lists they also intersect. Only the vertical
     * pointers are updated during the second phase.</p>
     *
     * <p>The operation can be undone by executing {@link #uncoverColumn}
     * with the same column object.</p>
     *
     * @param column the column to be removed
     */
    public void coverColumn(ColumnHeader column) {
        // Only primary columns are in the root list. The header's vertical list stays intact, so
        // its rows can still be walked after covering.
        if (column.isPrimary())
            column.removeHorizontal();
        LinkedNode down = column.getDown();
        while (down != column) {
            DataNode dataNode = (DataNode) down;
            DataNode right = dataNode.getRightNode();
            // The row's node in the covered column is skipped, which keeps that column's own list
            // unchanged.
            while (right != dataNode) {
                right.removeVertical();
                right.getColumn().decrementSize();
                right = right.getRightNode();
            }
            down = down.getDown();
        }
    }

    /**
     * True once every primary column is covered, which the solver treats as a complete cover.
     */
    public boolean isEmpty() {
        return this.root.nextColumn() == this.root;
    }

    public Iterable columns() {
        return () -> columnIterator();
    }

    /**
     * Sorts the list of column headers using the specified comparator. The
     * result is a reordering of the horizontal links. The vertical links are
     * not affected.
     *
     * @param comparator a comparator which performs the actual ordering.
     */
    public void sortColumns(Comparator comparator) {
        // Only columns currently linked to the root are collected, so sorting is for an uncovered
        // table.
        List list = new ArrayList();
        for (Object obj : columns()) {
            list.add((ColumnHeader) obj);
        }
        list.sort((Comparator) (objObj, obj) -> compareColumns(comparator, (ColumnHeader) objObj, (ColumnHeader) obj));
        // The root goes last, so it ends up between the last and the first sorted columns.
        list.add(this.root);
        int node = list.size();
        // floorMod closes the ring. With three columns plus the root (size 4), index 0 gets index
        // 3, the root, as its left neighbor, and the root gets index 0 as its right neighbor.
        for (int i = 0; i < node; i++) {
            LinkedNode node1 = (ColumnHeader) list.get(i);
            LinkedNode node2 = (ColumnHeader) list.get(Math.floorMod(i - 1, node));
            LinkedNode node3 = (ColumnHeader) list.get(Math.floorMod(i + 1, node));
            node1.setNeighbors(node2, node3);
        }
    }

    /**
     * Restores a column that was previously removed with {@link #coverColumn}.
     * A primary column header is reconnected first; then the rows of the
     * column are reinserted, going upwards from the bottom. The order in which
     * uncover operations are issued must be inverse to the order of
     * corresponding cover operations, or else a corrupted table is the result.
     *
     * @param column the column to be restored to its pre-covered state
     */
    public void uncoverColumn(ColumnHeader column) {
        if (column.isPrimary())
            column.restoreHorizontal();
        // Rows are restored bottom to top, reversing coverColumn's top-to-bottom order, so each
        // node's recorded neighbors are already linked when it returns.
        LinkedNode up = column.getUp();
        while (up != column) {
            DataNode dataNode = (DataNode) up;
            DataNode right = dataNode.getRightNode();
            while (right != dataNode) {
                right.restoreVertical();
                right.getColumn().incrementSize();
                right = right.getRightNode();
            }
            up = up.getUp();
        }
    }
}
