/*
 * A hint step that does nothing when run; on cleanup it puts its text into infoView and scrolls it
 * back to the top.
 */
package mimevel.hint;

public class TextHintStep extends HintAction {

    private final CharSequence text;

    public TextHintStep(CharSequence text) {
        this.text = text;
    }

    @Override
    public void run() {
    }

    @Override
    public void cleanup() {
        infoView.setText(text);
        infoView.scrollTo(0, 0);
    }

}
