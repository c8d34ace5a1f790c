/*
 * History listener bound to one GamePresenter. After each command executes, it passes that
 * presenter, the command and the phase to GamePresenter.onAdEvent. Undo-all and before-execution
 * notifications go to the HistoryListeners no-op helpers.
 */
package com.mimevel.screen;

import app.undo.Command;
import app.undo.ExecutionPhase;
import app.undo.HistoryListener;
import app.undo.HistoryListeners;

public final class ActionListenerD implements HistoryListener {
  /**
   * Fixed at construction and handed to every ad-event callback.
   */
  public final  GamePresenter p;

  public ActionListenerD(GamePresenter p) {
    this.p = p;
  }

  @Override
  public void onUndoAll() {
    HistoryListeners.doNothingOn(this);
  }

  @Override
  public final void afterExecution(Command command, ExecutionPhase message) {
    GamePresenter.onAdEvent(p, command, message);
  }

  @Override
  public void beforeExecution(Command command, ExecutionPhase message) {
    HistoryListeners.doNothingNotify(this, command, message);
  }
}
