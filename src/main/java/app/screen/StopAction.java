/*
 * Event that calls onStop on the ActivityStartStopListener presenter it receives.
 */
package app.screen;

public final class StopAction implements ScreenManager.ScreenEvent {
  @Override
  public final void accept(Object obj) {
    ((ActivityStartStopListener) obj).onStop();
  }
}
