package com.mimevel.screen;

import tasks.TaskResult;


import java.util.function.Consumer;

/**
 * Passes each loaded result to its owner's AbstractGameListFragment.onGamesLoaded. Arguments
 * that are not TaskResult fail the cast.
 */
public final class LoadedGamesConsumer implements Consumer {
  public final AbstractGameListFragment owner;

  public LoadedGamesConsumer(AbstractGameListFragment owner) {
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
