package app.dlx;

import app.mimevel.util.ComputingIterator;

// An iterator that yields all rows in a particular column. Used from
// ColumnHeader.
class RowIterator extends ComputingIterator {
    final ColumnHeader header;
    private LinkedNode current;

    RowIterator(ColumnHeader header) {
        super();
        this.header = header;
        this.current = header;
    }

    /**
     * Walks down from the header and returns null once the walk wraps back to it. The header
     * itself is never yielded.
     */
    @Override
    protected DataNode computeNext() {
        LinkedNode x = this.current.getDown();
        if (x == this.header)
            return null;
        this.current = x;
        return (DataNode) x;
    }
}
