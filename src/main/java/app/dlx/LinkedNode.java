package app.dlx;

// This class implements only the mechanics of a doubly-linked list as required
// for Algorithm X. All links initially point back to the node itself. The
// concrete nodes are ColumnHeader and DataNode.

public abstract class LinkedNode {
    /**
     * A fresh node is a one-element circular list in both directions.
     */
    private LinkedNode left = this;
    private LinkedNode right = this;
    private LinkedNode up = this;
    private LinkedNode down = this;

    LinkedNode() {
    }

    /**
     * Removes the node from its vertical linked list. The linked lists
     * of its neighbors (above and below) are updated so they skip this node.
     * The other pointers of this node are not changed. Use {@link
     * #restoreVertical()} to undo this operation.
     */
    public void removeVertical() {
        // A node whose down link points to itself is alone in its vertical list, so it cannot be
        // removed.
        if (this.down == this)
            throw new IllegalStateException();
        // The node keeps its own up and down links, which restoreVertical relies on.
        this.up.down = this.down;
        this.down.up = this.up;
    }

    /**
     * Removes the node from its horizontal linked list. The linked lists
     * of its neighbors (left and right) are updated so they skip this node.
     * The other pointers of this node are not changed. Use {@link
     * #restoreHorizontal()} to undo this operation.
     */
    public void removeHorizontal() {
        if (this.right == this)
            throw new IllegalStateException();
        this.left.right = this.right;
        this.right.left = this.left;
    }

    public LinkedNode getDown() {
        return down;
    }

    public LinkedNode getLeft() {
        return left;
    }

    public LinkedNode getRight() {
        return right;
    }

    public LinkedNode getUp() {
        return up;
    }

    /**
     * Adds a new node directly above this node. The new node is appended
     * at the end of this node's vertical linked list and is assumed to be
     * <em>unlinked</em>, otherwise it would cause the other vertical links
     * to be broken.
     */
    public void addAbove(LinkedNode node) {
        // The lists are circular, so adding above a column header places the node at the bottom of
        // that column.
        node.down = this;
        node.up = this.up;
        this.up.down = node;
        this.up = node;
    }

    /**
     * Adds a new node directly to the left of this node. The new node is
     * appended at the end of this node's horizontal linked list and is assumed
     * to be <em>unlinked</em>, otherwise it would cause the other horizontal
     * links to be broken.
     */
    public void addLeft(LinkedNode node) {
        node.right = this;
        node.left = this.left;
        this.left.right = node;
        this.left = node;
    }

    /**
     * Changes only this node's links and leaves the neighbors untouched. Every node in the list
     * must be set consistently, as sortColumns does.
     */
    void setNeighbors(LinkedNode left, LinkedNode right) {
        this.left = left;
        this.right = right;
    }

    /**
     * Restores the vertical link of this node that was broken by a previous
     * call to {@link #removeVertical}.
     */
    public void restoreVertical() {
        // Valid only if the neighbors recorded at removal are linked again. This holds when
        // restores run in the reverse order of removals.
        this.up.down = this;
        this.down.up = this;
    }

    /**
     * Restores the horizontal link of this node that was broken by a previous
     * call to {@link #removeHorizontal}.
     */
    public void restoreHorizontal() {
        this.left.right = this;
        this.right.left = this;
    }
}
