/*
 * Hint step that shows its highlight as the view's overlay when run and resets that highlight on
 * cleanup; null is refused at construction.
 */
package mimevel.hint;

import java.util.Objects;

public class OverlayAction extends HintAction {
  private final CellHighlight overlay;

  public OverlayAction(CellHighlight overlay) {
    this.overlay = Objects.requireNonNull(overlay);
  }

  @Override
  public void run() {
    puzzleView.setOverlay(overlay);
  }

  @Override
  public void cleanup() {
    overlay.reset();
  }
}
