/*
 * Bundles several hint actions so they act as one: run, attach and cleanup each forward the call
 * to every wrapped action, in list order.
 */
package mimevel.hint;

import android.widget.TextView;

import com.mimevel.widget.MimevelPuzzleView;

import java.util.List;

public class CompositeAction extends HintAction
{
    /**
     * Kept as the caller's list, not a copy, so later changes to that list change what runs.
     */
    private final List<HintAction> actions;

    public CompositeAction(List<HintAction> actions)
    {
        this.actions = actions;
    }

    @Override public void run()
    {
        for (HintAction a : actions) {
            a.run();
        }
    }

    @Override public void attach(MimevelPuzzleView puzzleView, TextView infoView)
    {
        for (HintAction a : actions) {
            a.attach(puzzleView, infoView);
        }
    }

    @Override public void cleanup()
    {
        for (HintAction a : actions) {
            a.cleanup();
        }
    }
}
