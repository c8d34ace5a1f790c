package wizard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.flow.Presenter;
import app.flow.ViewBinder;

/**
 * Presenter of a wizard page. It shows the page's title and text, and is asked by the
 * navigator before the wizard moves: the Next and Back clicks first (true means the page handled
 * them itself), then onLeave, then updateButtons on the page shown.
 */
public abstract class WizardPage extends Presenter {
    private WizardNavigator navigator;

    final void setNavigator(WizardNavigator navigator) {
        this.navigator = navigator;
    }

    protected final WizardNavigator getNavigator() {
        return navigator;
    }

    @Override
    protected void onBindView(ViewBinder viewBinder, Bundle savedInstanceState) {
        setText(viewBinder, android.R.id.title, getTitle());
        setText(viewBinder, android.R.id.text1, getText());
    }

    private static void setText(ViewBinder viewBinder, int id, CharSequence text) {
        View view = viewBinder.findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private CharSequence getResourceText(String key) {
        int resId = getArgs().getInt(key);
        return resId == 0 ? null : getText(resId);
    }

    protected CharSequence getTitle() {
        return getResourceText("wizard:title");
    }

    protected CharSequence getText() {
        return getResourceText("wizard:text");
    }

    /**
     * Called on the page being left, before the wizard moves; direction is 1 forward, -1 back;
     * manual when the move is the navigator's own answer to a Next or Back click.
     */
    protected void onLeave(int direction, boolean manual) {
    }

    protected boolean onNextClicked() {
        return false;
    }

    protected boolean onBackClicked() {
        return false;
    }

    /**
     * Called when the page is shown, after the navigator has set the default buttons.
     */
    protected void updateButtons() {
    }

    protected final boolean isBound() {
        return isAttached();
    }
}
