package com.mimevel.screen;

import tasks.TaskResult;


import java.util.function.Consumer;

/**
 * Passes each loaded result to its owner's AbstractGameListFragment.onGamesLoaded. Arguments
 * that are not TaskResult fail the cast.
 */
public final class ResultConsumer implements Consumer {
  public final AbstractGameListFragment owner;

  public ResultConsumer(AbstractGameListFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void accept(Object arg) {
    owner.onGamesLoaded((TaskResult) arg);
  }

  public Consumer andThen(Consumer consumer) {
    return Consumer.super.andThen(consumer);
  }
}
