/*
 * Reports a naked single for every cell of the size-by-size grid whose candidate set holds exactly
 * one digit, placing that digit with a fixed difficulty of 300. Cells are visited row by row, so
 * the hints come out in that order.
 */
package app.explanation;

import app.mimevel.util.GridCell;

import java.util.LinkedHashSet;
import java.util.Set;

import app.model.Board;

public class NakedSingleTechnique extends SolverStrategy {
    NakedSingleTechnique(Technique type) {
        super(type);
    }

    @Override
    public Set findHints(Board grid) {
        var size = grid.getSize();
        var result = new LinkedHashSet();

        for (int row = 0; row < size; ++row) {
            for (int column = 0; column < size; ++column) {
                var cell = GridCell.at(row, column);
                var candidates = grid.getCandidates(cell);

                // With one member, the candidate set's min is that member.
                if (candidates.size() == 1) {
                    var value = candidates.min();
                    result.add(new NakedSingleHint(context, value, cell));
                }
            }
        }

        return result;
    }

    public static final class NakedSingleHint extends CellValueHint {
        public NakedSingleHint(Technique context, int value, GridCell cell) {
            super(context, 300, value, cell);
        }

        @Override
        public void accept(HintVisitor visitor) {
            visitor.visit(this);
        }

        @Override
        public String toString() {
            return String.format("value %s is the only remaining possibility for %s",
                    SudokuFormat.digitOrLetter(value),
                    SudokuFormat.cellName(cell));
        }
    }
}
