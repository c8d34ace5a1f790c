package app.dlx;

import app.mimevel.util.ComputingIterator;

// An iterator that yields all column headers of a particular DancingLinks
// instance. Used from the columnIterator method.
class ColumnIterator extends ComputingIterator {
    final DancingLinks links;
    private ColumnHeader current;

    ColumnIterator(DancingLinks links) {
        this.links = links;
        this.current = DancingLinks.getRoot(links);
    }

    /**
     * Follows right links from the root and stops on returning to it. Only columns linked to the
     * root are yielded, which excludes covered columns.
     */
    @Override
    protected ColumnHeader computeNext() {
        ColumnHeader nextColumn = this.current.nextColumn();
        if (nextColumn == DancingLinks.getRoot(this.links))
            return null;
        this.current = nextColumn;
        return nextColumn;
    }
}
