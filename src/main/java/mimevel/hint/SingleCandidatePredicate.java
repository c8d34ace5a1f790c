package mimevel.hint;

import app.model.Puzzle2;

import java.util.function.Predicate;

/**
 * Accepts cells that have exactly one candidate.
 */
public final class SingleCandidatePredicate implements Predicate<Puzzle2.Cell> {
  @Override
  public final boolean test(Puzzle2.Cell cell) {
    return NakedSingleExplainer.isSingleCandidate(cell);
  }
}
