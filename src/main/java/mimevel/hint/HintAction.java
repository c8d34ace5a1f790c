/*
 * Base class of hint steps. attach supplies the puzzle view and text view, which are null until
 * then, so it must precede run; cleanup does nothing unless overridden.
 */
package mimevel.hint;

import android.widget.TextView;

import com.mimevel.widget.MimevelPuzzleView;

public abstract class HintAction {
  protected MimevelPuzzleView puzzleView;
  protected TextView infoView;

  public abstract void run();

  public void attach(MimevelPuzzleView puzzleView, TextView errorView) {
    this.puzzleView = puzzleView;
    this.infoView = errorView;
  }

  public void cleanup() {}
}
