package com.mimevel.screen;


import app.model.PuzzleState;

import java.util.function.Predicate;

/**
 * Matches a PuzzleState.Cell whose value is index, as decided by EditablePuzzleScreen.cellHoldsDigit. A non-Cell
 * argument throws ClassCastException.
 */
public final class CellHoldsDigitPredicate implements Predicate {
    public final int index;

    public CellHoldsDigitPredicate(int i) {
        this.index = i;
    }

    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public final boolean test(Object obj) {
        return EditablePuzzleScreen.cellHoldsDigit(this.index, (PuzzleState.Cell) obj);
    }
}
