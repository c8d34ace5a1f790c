/*
 * Edits candidate sets on a PuzzleState board in two ways: it removes digits from one unsolved
 * cell, or it places a digit and strikes it from every cell in the placed cell's regions.
 * Candidate sets are read lazily. An unsolved cell whose set is empty is first filled with all
 * digits except those solved among its region peers. The set is then edited and written back with
 * setCandidates.
 */
package app.model;

import app.model.PuzzleState.Cell;
import app.mimevel.util.GridCell;

import java.util.Iterator;

public class CandidateEliminator
implements CandidateEditor
{
    private final PuzzleState board;

    public CandidateEliminator(PuzzleState board)
    {
        this.board = board;
    }

    /**
     * Solved cells have no candidate set to edit, so a call on one throws IllegalStateException.
     */
    private MutableDigitSet candidatesOf(Cell cell)
    {
        if (cell.isSolved())
            throw new IllegalStateException();
        MutableDigitSet candidates = cell.getCandidates();
        if (candidates.isEmpty())
        {
            // No candidates yet: start from all digits minus those solved in the cell's regions
            candidates.set(MutableDigitSet.upTo(board.getDigitCount()));
            // Worked example: with 9 digits and region peers solved as 0 and 4, the set becomes
            // {1,2,3,5,6,7,8}. A peer that lies in two regions is removed twice, which changes
            // nothing.
            Region regions[] = board.getCell(cell.getPosition()).getRegions();
            for (int i = 0, j = regions.length; i < j; i++) {
                Region region = regions[i];
                Iterator<GridCell> iterator = region.iterator();
                while (iterator.hasNext()) {
                    GridCell position = iterator.next();
                    Cell peerCell = board.getCell(position);
                    if (peerCell.isSolved())
                        candidates.remove(peerCell.getValue());
                }
            }
        }
        return candidates;
    }

    @Override
    public void removeCandidates(GridCell position, DigitSet digits)
    {
        Cell cell = board.getCell(position);
        // Goes through candidatesOf, so removing from a cell with no candidates yet first seeds it
        // from its peers, then subtracts digits.
        MutableDigitSet candidates = candidatesOf(cell);
        candidates.removeAll(digits);
        cell.setCandidates(candidates);
    }

    @Override
    public void removeCandidate(GridCell position, int digit)
    {
        Cell cell = board.getCell(position);
        MutableDigitSet candidates = candidatesOf(cell);
        candidates.remove(digit);
        cell.setCandidates(candidates);
    }

    /**
     * Places the digit, then walks every region of the placed cell and strikes the digit from the
     * peers that still hold it.
     */
    @Override
    public void setDigit(GridCell position, int digit)
    {
        board.getCell(position).setValue(digit);
        Region regions[] = board.getCell(position).getRegions();
        for (int i = 0, j = regions.length; i < j; i++) {
            Region region = regions[i];
            Iterator<GridCell> iterator = region.iterator();
            while (iterator.hasNext()) {
                GridCell peerPosition = iterator.next();
                Cell peerCell = board.getCell(peerPosition);
                // The hasCandidate check guards the toggle, so only cells that currently hold the
                // digit are changed.
                if (peerCell.hasCandidate(digit))
                    peerCell.toggleCandidate(digit);
            }
        }
    }
}
