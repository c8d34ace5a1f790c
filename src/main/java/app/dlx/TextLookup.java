package app.dlx;

import java.util.function.Function;

/**
 * Maps a row node of a solution to the names of the columns its row covers.
 */
final class TextLookup implements Function {
    @Override
    public Object apply(Object node) {
        return ((DataNode) node).collectColumnNames();
    }
}
