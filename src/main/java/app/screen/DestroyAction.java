/*
 * Event that calls onDestroy on the ActivityDestroyListener presenter it receives.
 */
package app.screen;

public final class DestroyAction implements ScreenManager.ScreenEvent {
  @Override
  public final void accept(Object obj) {
    ((ActivityDestroyListener) obj).onDestroy();
  }
}
