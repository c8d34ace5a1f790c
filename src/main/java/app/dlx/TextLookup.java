package app.dlx;


import java.util.function.Function;

// Maps a row's node, as ExactCoverSolver keeps it in the partial solution, to the
// names of the columns that row covers.
public final class TextLookup implements Function {
    @Override
    public final Object apply(Object obj) {
        return ((DataNode) obj).collectColumnNames();
    }
}
