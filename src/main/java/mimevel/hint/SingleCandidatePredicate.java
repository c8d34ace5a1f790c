/*
 * Predicate that keeps cells with exactly one candidate by delegating to
 * NakedSingleExplainer.isSingleCandidate.
 */
package mimevel.hint;

import app.model.PuzzleState;

import java.util.function.Predicate;

public final class SingleCandidatePredicate implements Predicate<PuzzleState.Cell> {
  @Override
  public final boolean test(PuzzleState.Cell cell) {
    return NakedSingleExplainer.isSingleCandidate(cell);
  }
}
