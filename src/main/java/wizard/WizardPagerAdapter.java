/*
 * Feeds a pager from a WizardNavigator. The page count and each page's screen definition come from
 * the navigator, every WizardPage presenter the base adapter builds gets the navigator set on it,
 * and the selected page is reported back through onPageShown. Presenters that are not WizardPage
 * pass through untouched.
 */
package wizard;

import android.content.Context;
import android.view.ViewGroup;

import app.flow.Presenter;
import app.flow.ScreenDefinition;
import app.pager.ScreenPagerAdapter;

/**
 * Shows the navigator's visited pages in the pager, hands the navigator to each page presenter and
 * tells the navigator which page is shown.
 */
public final class WizardPagerAdapter extends ScreenPagerAdapter {
    private final WizardNavigator navigator;

    public WizardPagerAdapter(Context context, Presenter parent, WizardNavigator navigator) {
        super(context, parent);
        this.navigator = navigator;
    }

    @Override
    public int getCount() {
        return navigator.getPageCount();
    }

    @Override
    protected ScreenDefinition createFragment(int position) {
        return navigator.getPage(position);
    }

    /**
     * The navigator is set as soon as the base adapter returns the presenter, so it is in place
     * before the page is bound or shown and before getNavigator reads it.
     */
    @Override
    protected Presenter createPresenter(ScreenDefinition location, int position) {
        Presenter presenter = super.createPresenter(location, position);
        if (presenter instanceof WizardPage) {
            ((WizardPage) presenter).setNavigator(navigator);
        }
        return presenter;
    }

    @Override
    protected void onPresenterSelected(ViewGroup container, int position, Presenter presenter) {
        if (presenter instanceof WizardPage) {
            navigator.onPageShown((WizardPage) presenter);
        }
    }
}
