/*
 * Hint step that clears the puzzle view's current overlay.
 */
package mimevel.hint;

public class RefreshAction extends HintAction {
  @Override
  public void run() {
    puzzleView.clearOverlay();
  }
}
