/*
 * History listener that acts only after a command executes, passing the command and its phase to
 * the static GamePresenter.onLoggedEvent. The undo-all and before-execution callbacks go to the
 * HistoryListeners no-op helpers.
 */
package com.mimevel.screen;

import app.undo.Command;
import app.undo.ExecutionPhase;
import app.undo.HistoryListener;
import app.undo.HistoryListeners;

public final class ActionListenerA implements HistoryListener {
  @Override
  public void onUndoAll() {
    HistoryListeners.doNothingOn(this);
  }

  @Override
  public final void afterExecution(Command command, ExecutionPhase message) {
    // This call is static and takes no presenter instance.
    GamePresenter.onLoggedEvent(command, message);
  }

  @Override
  public void beforeExecution(Command command, ExecutionPhase message) {
    HistoryListeners.doNothingNotify(this, command, message);
  }
}
