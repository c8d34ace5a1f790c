package com.mimevel.screen;

import tasks.GameStats;


import java.util.function.Consumer;

/**
 * Passes each loaded result to its owner's AbstractGameListFragment.onGamesLoaded. Arguments
 * that are not GameStats fail the cast.
 */
public final class ResultConsumer implements Consumer {
  public final AbstractGameListFragment owner;

  public ResultConsumer(AbstractGameListFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void accept(Object arg) {
    owner.onGamesLoaded((GameStats) arg);
  }

  public Consumer andThen(Consumer consumer) {
    return Consumer.super.andThen(consumer);
  }
}
