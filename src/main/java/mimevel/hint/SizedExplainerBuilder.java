/*
 * Adds to ExplainerBuilder a fixed regionSize set at construction, which subclasses pass to select
 * as regionSize - 2 to pick size-specific texts.
 */
package mimevel.hint;

import android.content.Context;

import app.explanation.Hint;
import app.model.PuzzleState;

public abstract class SizedExplainerBuilder extends ExplainerBuilder {
    protected final int regionSize;

    protected SizedExplainerBuilder(Context context, PuzzleState puzzle, Hint explanation, int regionSize) {
        super(context, puzzle, explanation);
        this.regionSize = regionSize;
    }
}
