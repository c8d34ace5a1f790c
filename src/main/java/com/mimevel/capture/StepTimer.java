/*
 * Timing hooks with empty bodies, so every start, stop and mark call does nothing.
 */
package com.mimevel.capture;

class StepTimer {
  public void start() {}

  public void stop() {}

  public void mark(String stepName) {
  }
}
