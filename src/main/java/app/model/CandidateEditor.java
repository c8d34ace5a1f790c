package app.model;

import app.mimevel.util.GridCell;

/**
 * Edits candidates and values of a board; hints apply themselves through it.
 */
public interface CandidateEditor {
    void removeCandidates(GridCell position, DigitSet digits);

    void removeCandidate(GridCell position, int digit);

    void setDigit(GridCell position, int digit);
}
