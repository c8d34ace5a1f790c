package wizard;

import android.os.Bundle;
import android.widget.Button;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.flow.ScreenDefinition;
import app.wizard.WizardPageKey;

/**
 * Moves a wizard through its pages. The pager shows the pages visited so far; each page may name
 * the page that follows it (setNext). Next goes to that page, or finishes the wizard when there is
 * none; Back returns to the page before.
 */
public final class WizardNavigator {
    private final ViewPager pager;
    private final Button backButton;
    private final Button nextButton;
    private final CharSequence defaultBackText;
    private final List<WizardPageKey> pages = new ArrayList<>();
    private final Map<ScreenDefinition, WizardPageKey> nextPages = new HashMap<>();
    private WizardListener listener;
    private WizardPage current;

    public WizardNavigator(ViewPager pager, Button backButton, Button nextButton) {
        this.pager = pager;
        this.backButton = backButton;
        this.nextButton = nextButton;
        this.defaultBackText = backButton.getText();
        nextButton.setOnClickListener(v -> {
            if (current != null && !current.onNextClicked()) {
                goNext(true);
            }
        });
        backButton.setOnClickListener(v -> {
            if (current != null && !current.onBackClicked()) {
                goBack(true);
            }
        });
    }

    public void setListener(WizardListener listener) {
        this.listener = listener;
    }

    int getPageCount() {
        return pages.size();
    }

    WizardPageKey getPage(int position) {
        return pages.get(position);
    }

    public void start(WizardPageKey first) {
        pages.clear();
        nextPages.clear();
        pages.add(first);
        show(0);
    }

    public void setNext(WizardPage page, WizardPageKey next) {
        nextPages.put(page.getScreen(), next);
    }

    public void clearNext(WizardPage page) {
        nextPages.remove(page.getScreen());
    }

    /** Removes the page from the visited pages, so Back passes over it. */
    public void removePage(WizardPage page) {
        int index = pages.indexOf(page.getScreen());
        if (index >= 0 && index < pages.size() - 1) {
            pages.remove(index);
            show(pager.getCurrentItem() > index ? pager.getCurrentItem() - 1 : pager.getCurrentItem());
        } else if (index >= 0 && pages.size() > 1) {
            pages.remove(index);
            show(pages.size() - 1);
        }
    }

    public void goNext() {
        goNext(false);
    }

    private void goNext(boolean manual) {
        WizardPage page = current;
        WizardPageKey target = nextPages.get(page.getScreen());
        page.onLeave(1, manual);
        // A page may name its next page only while it is being left.
        if (target == null) {
            target = nextPages.get(page.getScreen());
        }
        if (target == null) {
            if (listener != null) {
                listener.onFinished(new Bundle());
            }
            return;
        }
        int index = pages.indexOf(page.getScreen());
        while (pages.size() > index + 1) {
            pages.remove(pages.size() - 1);
        }
        pages.add(target);
        show(pages.size() - 1);
    }

    private void goBack(boolean manual) {
        WizardPage page = current;
        int index = pages.indexOf(page.getScreen());
        page.onLeave(-1, manual);
        if (pages.indexOf(page.getScreen()) < 0) {
            // The page removed itself; the pager already shows the one before.
            return;
        }
        if (index > 0) {
            show(index - 1);
        } else if (listener != null) {
            listener.onFinished(new Bundle());
        }
    }

    private void show(int position) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        pager.setCurrentItem(position, false);
    }

    /** The pager shows this page: set the default buttons, then let the page change them. */
    void onPageShown(WizardPage page) {
        current = page;
        int index = pages.indexOf(page.getScreen());
        setBackEnabled(index > 0);
        backButton.setText(defaultBackText);
        setNextEnabled(true);
        setNextText(res.CloudSyncWizardStrings.buttonNext);
        page.updateButtons();
    }

    public void setBackEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void setBackText(int resId) {
        backButton.setText(resId);
    }

    public void setNextText(int resId) {
        nextButton.setText(resId);
    }
}
