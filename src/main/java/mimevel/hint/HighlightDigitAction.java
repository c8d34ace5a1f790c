/*
 * Hint step that turns on highlighting of a digit and its candidate marks, then selects that
 * digit.
 */
package mimevel.hint;

public class HighlightDigitAction extends HintAction
{
    private final Integer digit;

    public HighlightDigitAction(Integer digit)
    {
        this.digit = digit;
    }

    @Override public void run()
    {
        puzzleView.setHighlightCurrentDigit(true);
        puzzleView.setHighlightCurrentDigitCandidates(true);
        puzzleView.setHighlightedDigit(digit);
    }
}
