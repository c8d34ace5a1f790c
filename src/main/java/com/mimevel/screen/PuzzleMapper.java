/*
 * Adapts AbstractGameListFragment.newListItemFor to java.util.function.Function. It binds the
 * owner, game storage and lookup map given at construction, and maps each PuzzleId argument to a
 * list item. An argument that is not a PuzzleId fails the cast. andThen and compose delegate to
 * Function's default methods.
 */
package com.mimevel.screen;

import app.mimevel.storage.PuzzleId;
import app.puzzle.GameStorage;


import java.util.Map;
import java.util.function.Function;

public final class PuzzleMapper implements Function {
  public final Map lookup;
  public final AbstractGameListFragment owner;
  public final GameStorage details;

  public PuzzleMapper(AbstractGameListFragment owner, GameStorage details, Map lookup) {
    this.owner = owner;
    this.details = details;
    this.lookup = lookup;
  }

  public Function andThen(Function function) {
    return Function.super.andThen(function);
  }

  @Override
  public final Object apply(Object arg) {
    return AbstractGameListFragment.newListItemFor(owner, details, lookup, (PuzzleId) arg);
  }

  public Function compose(Function function) {
    return Function.super.compose(function);
  }
}
