/*
 * Event that calls onStart on the ActivityStartStopListener presenter it receives.
 */
package app.screen;

public final class StartAction implements ScreenManager.ScreenEvent {
  @Override
  public final void accept(Object obj) {
    ((ActivityStartStopListener) obj).onStart();
  }
}
