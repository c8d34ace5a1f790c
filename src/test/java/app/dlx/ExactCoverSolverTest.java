/*
 * Runs ExactCoverSolver on a six-row DancingLinks matrix over columns 1 to 7; it has exactly one
 * exact cover, rows {1,2,3,4,5,7} and {6}.
 */
package app.dlx;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ExactCoverSolverTest {

    private static DancingLinks knuthMatrix() {
        DancingLinks links = new DancingLinks();
        links.addRow(Set.of(1, 2, 4, 5));
        links.addRow(Set.of(1, 3, 5, 7));
        links.addRow(Set.of(2, 3, 5, 7));
        links.addRow(Set.of(3, 4, 6, 7));
        links.addRow(Set.of(1, 2, 3, 4, 5, 7));
        links.addRow(Set.of(6));
        return links;
    }

    @Test
    public void findsTheOnlyCoverAsTheColumnSetsOfItsRows() {
        List<Set> found = new ArrayList<>();
        // The callback gets each solution as a set of its rows' column sets. Returning true, as
        // List.add does here, lets the search go on.
        int count = new ExactCoverSolver.Builder().build().countSolutions(knuthMatrix(), names -> found.add(names));
        assertEquals(1, count);
        assertEquals(List.of(Set.of(Set.of(1, 2, 3, 4, 5, 7), Set.of(6))), found);
    }

    @Test
    public void callbackStopsTheSearch() {
        DancingLinks links = knuthMatrix();
        // A row covering all seven columns adds a second cover. The callback's false on the first
        // solution stops the search, and countSolutions reports -1.
        links.addRow(Set.of(1, 2, 3, 4, 5, 6, 7));
        assertEquals(-1, new ExactCoverSolver.Builder().build().countSolutions(links, names -> false));
    }
}
