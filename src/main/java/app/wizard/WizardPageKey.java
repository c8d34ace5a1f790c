package app.wizard;

import app.flow.ScreenBuilder;
import app.flow.ScreenDefinition;

/**
 * A page of a wizard: its screen (layout and presenter) with a title and a text resource in its
 * arguments, read back by the page's presenter.
 */
public abstract class WizardPageKey extends ScreenDefinition {

    protected WizardPageKey(ScreenBuilder builder) {
        super(builder);
    }

    protected final void setTitle(int resId) {
        putInt("wizard:title", resId);
    }

    protected final void setText(int resId) {
        putInt("wizard:text", resId);
    }
}
