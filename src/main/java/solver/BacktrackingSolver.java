package solver;

import java.util.HashSet;
import java.util.Set;

import app.dlx.DancingLinks;
import app.dlx.ExactCoverSolver;
import app.mimevel.util.GridCell;
import app.model.Puzzle;
import app.model.Region;

/**
 * Solves a puzzle as an exact cover problem with Algorithm X on dancing links. Each candidate
 * placement (cell, digit) is a row covering the cell and the digit in each region of the cell;
 * a given cell only offers its digit. Every region of a variant has as many cells as there are
 * digits, so a cover fills the grid.
 */
public class BacktrackingSolver implements Solver {

    @Override
    public int solve(Puzzle puzzle, SolutionListener listener) {
        int size = puzzle.getSize();
        Region[] regions = puzzle.getRegions();
        DancingLinks links = new DancingLinks();
        for (int row = 0; row < size; row++)
            for (int column = 0; column < size; column++) {
                GridCell cell = GridCell.at(row, column);
                links.addColumn(cell);
            }
        for (int index = 0; index < regions.length; index++)
            for (int digit = 0; digit < size; digit++)
                links.addColumn(index * size + digit);

        for (int row = 0; row < size; row++)
            for (int column = 0; column < size; column++) {
                GridCell cell = GridCell.at(row, column);
                int given = puzzle.getDigit(cell);
                for (int digit = 0; digit < size; digit++) {
                    if (given != -1 && digit != given)
                        continue;
                    Set<Object> names = new HashSet<>();
                    names.add(cell);
                    for (int index = 0; index < regions.length; index++)
                        if (regions[index].contains(cell))
                            names.add(index * size + digit);
                    links.addRow(names);
                }
            }

        ExactCoverSolver exactCover = new ExactCoverSolver.Builder().build();
        return exactCover.countSolutions(links, rows -> listener.onSolution(toPuzzle(puzzle, rows)));
    }

    /**
     * Each row of the cover names its cell and, in the numbers of its region columns, its digit.
     */
    private static Puzzle toPuzzle(Puzzle puzzle, Set rows) {
        int size = puzzle.getSize();
        Puzzle solution = new Puzzle(puzzle);
        for (Object row : rows) {
            GridCell cell = null;
            int digit = -1;
            for (Object name : (Set) row) {
                if (name instanceof GridCell)
                    cell = (GridCell) name;
                else
                    digit = (Integer) name % size;
            }
            solution.setDigit(cell.row, cell.column, digit);
        }
        return solution;
    }
}
