/*
 * Walks a growing list of solving hints for a board and computes more only when the list is used
 * up. At the last hint, hasNext runs the remaining techniques in set order. Each technique is
 * removed from the set before it runs, and the run stops at the first one that adds a hint not
 * already listed. next and current read the list by index, so next should follow a true hasNext.
 * toBundle and fromBundle save and restore the remaining techniques, the index and the hints,
 * stored as text notations tied to the board.
 */
package com.mimevel.screen;

import app.explanation.Hint;
import app.explanation.Technique;
import app.explanation.TechniqueFactory;
import app.model.Board;
import sudoku.hints.HintEncoder;
import sudoku.hints.HintFactory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Iterates over the moves found by running the remaining strategies one after another.
 */
final class MovesIterator implements Iterator<Hint> {

  private static final logging.Logger log = logging.LoggerFactory.getLogger("MovesIterator");

  /**
   * Techniques not yet run; it shrinks as hasNext triggers refills.
   */
  private final EnumSet<Technique> strategies;

  /**
   * Every hint found so far, in discovery order, without duplicates.
   */
  private final List<Hint> moves;

  /**
   * -1 means no hint has been consumed yet, so the first next returns moves.get(0).
   */
  private int index = -1;

  private final Board game;

  /**
   * Initializes the {@link MovesIterator}.
   */
  public MovesIterator(Board game, EnumSet<Technique> enabledStrategies) {
    this.game = game;
    // Copied so that removing used techniques leaves the caller's set unchanged.
    this.strategies = EnumSet.copyOf(enabledStrategies);
    this.moves = new ArrayList<>();
  }

  private MovesIterator(Board game, EnumSet<Technique> strategies, int index, List<Hint> moves) {
    this.game = game;
    // The restored set is used directly, without a copy.
    this.strategies = strategies;
    this.index = index;
    this.moves = moves;
  }

  private boolean addMove(Hint move) {
    // A hint found by several techniques is listed once. The return value says whether the list
    // grew.
    if (moves.contains(move)) {
      return false;
    } else {
      moves.add(move);
      return true;
    }
  }

  private static List<Hint> toMoves(Board game, ArrayList<String> moveNotations) {
    final List<Hint> moves = new ArrayList<>(moveNotations.size());
    HintFactory hintFactory = new HintFactory();

    for (String moveNotation : moveNotations) {
      Hint move = hintFactory.createStepFromText(moveNotation, game);
      moves.add(move);
    }

    return moves;
  }

  private ArrayList<String> toNotations() {
    ArrayList<String> moveNotations = new ArrayList<>(moves.size());

    // Encoded against the same board that fromBundle must decode them with.
    var hintEncoder = new HintEncoder(game);
    for (Hint move : moves) {
      String moveNotation = hintEncoder.encode(move);
      moveNotations.add(moveNotation);
    }

    return moveNotations;
  }

  private void fillMoves() {
    long fillStart = System.currentTimeMillis();
    runStrategies();

    long fillTime = System.currentTimeMillis() - fillStart;
    log.trace("Total fill time: {}", fillTime);
  }

  private void runStrategies() {
    var strategiesIt = this.strategies.iterator();

    while (strategiesIt.hasNext()) {
      var strategyId = strategiesIt.next();
      // Removed before running, so each technique runs at most once over the iterator's life, even
      // when it finds nothing new.
      strategiesIt.remove();

      long loadingStartTime = System.nanoTime();
      Set<Hint> moves = TechniqueFactory.create(strategyId).findHints(game);
      long loadingElapsedTime = System.nanoTime() - loadingStartTime;

      // Converts nanoseconds to milliseconds; for example, 2,500,000 ns logs as 2.5.
      float elapsedTimeInMillis = loadingElapsedTime / 1e6f;
      log.trace("Strategy {}: {}", strategyId, elapsedTimeInMillis);

      boolean movesAdded = false;
      for (Hint move : moves) {
        // The |= operator lets addMove run for every hint while remembering whether any was new.
        movesAdded |= addMove(move);
      }

      // Stops after the first technique that added something; later techniques wait until the list
      // is used up again.
      if (movesAdded) {
        break;
      }
    }
  }

  public static MovesIterator fromBundle(Board game, Bundle bundle) {
    @SuppressWarnings("unchecked")
    EnumSet<Technique> strategies = (EnumSet<Technique>) bundle.getSerializable("strategies");
    int index = bundle.getInt("index");
    ArrayList<String> moveNotations = bundle.getStringArrayList("moves");
    // Hints are rebuilt by decoding each notation against the given board.
    List<Hint> moves = MovesIterator.toMoves(game, moveNotations);

    return new MovesIterator(game, strategies, index, moves);
  }

  public Hint current() {
    // Valid only after next; at index -1 the list lookup throws.
    return moves.get(index);
  }

  @Override
  public Hint next() {
    // The pre-increment moves to the next hint before reading it; calling past the end throws
    // IndexOutOfBoundsException from the list.
    return moves.get(++index);
  }

  /**
   * Returns {@code true} if there is a next step available, {@code false} otherwise.
   */
  @Override
  public boolean hasNext() {
    // Refills only when the last listed hint has been handed out, for example index 2 with 3
    // hints. This also covers the start, index -1 with an empty list.
    if (index == moves.size() - 1) {
          fillMoves();
      }

    // Stays false once a refill adds nothing, for example when no techniques remain, which ends
    // the iteration.
    return index < moves.size() - 1;
  }

  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putSerializable("strategies", strategies);
    bundle.putInt("index", index);

    ArrayList<String> moveNotations = toNotations();
    bundle.putStringArrayList("moves", moveNotations);

    return bundle;
  }

  /**
   * This operation is not supported.
   */
  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public String toString() {
    return "MovesIterator{"
      + "strategyIds=" + strategies
      + ", index=" + index
      + ", moves=" + moves
      + "}";
  }
}
