/*
 * Shows the tutorials in a ViewPager with one page per distinct tutorial difficulty, and a titles
 * indicator under the action bar. On a fresh bind the starting page comes from the "level"
 * argument. CUSTOM maps to page 0, any other level to its own page or the closest lower one. With
 * no level argument, the page last passed to selectPage is used, as stored in shared preferences.
 * Each page is a ScreenDefinition that builds a TutorialsLevelPresenter, passing level, title and
 * page number as arguments.
 */
package com.mimevel.screen;

import app.flow.Presenter;
import app.flow.ScreenDefinition;
import app.flow.ViewBinder;
import app.game.LayoutIds;
import app.game.PuzzleLabels;
import app.game.ResourceIds;
import app.game.ViewIds;
import app.model.Level;
import app.pager.ScreenPagerAdapter;
import sudoku.hints.Tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.mimevel.viewpagerindicator.TitlesViewPagerIndicator;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class TutorialsScreen extends Presenter {

    @Override
    protected void onBindView(ViewBinder binder, Bundle savedInstanceState) {
        Objects.requireNonNull(getActivity().getSupportActionBar()).setTitle(ResourceIds.T8);

        TitlesViewPagerIndicator indicator = (TitlesViewPagerIndicator) binder.findView(ViewIds.h2);
        View appBarLayout = binder.findView(ViewIds.X1);

        // The indicator takes over the app bar's elevation and the app bar drops to zero, so only
        // one of them casts a shadow.
        indicator.setElevation(appBarLayout.getElevation());
        appBarLayout.setElevation(0);

        ViewPager viewPager = (ViewPager) binder.findView(ViewIds.g2);
        TutorialsPagerAdapter adapter = new TutorialsPagerAdapter(getContext(), this);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

        // With saved state no initial page is set here.
        if (savedInstanceState == null) {
            viewPager.setCurrentItem(computeInitialPage(adapter));
        }
    }

    private int computeInitialPage(TutorialsPagerAdapter adapter) {
        Level level = getLevel();
        // The saved page is read only when no level argument was given.
        if (level == null) return getSavedPage();
        if (level == Level.CUSTOM) return 0;
        return adapter.indexOfLevel(level);
    }

    /**
     * Persists the position, which is read back only when the screen opens without a level
     * argument.
     */
    public void selectPage(int position) {
        savePage(position);
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("TutorialsPresenter", Context.MODE_PRIVATE);
    }

    private int getSavedPage() {
        return getPreferences().getInt("selectedPage", 0);
    }

    private void savePage(int selectedPage) {
        getPreferences().edit().putInt("selectedPage", selectedPage).apply();
    }

    private Level getLevel() {
        // Returns null when the argument bundle has no "level" entry.
        return (Level) getArgs().getSerializable("level");
    }

    private static final class TutorialsPagerAdapter extends ScreenPagerAdapter {

        private final List<TutorialPage> pages;

        public TutorialsPagerAdapter(Context context, Presenter owner) {
            super(context, owner);
            this.pages = createPages(context);
        }

        // One page per distinct tutorial level
        private static List<TutorialPage> createPages(Context context) {
            // Levels keep the order of their first appearance in Tutorial.values(); for example,
            // difficulties A, A, B, A give the pages A, B.
            List<Level> levels = new ArrayList<>();
            for (Tutorial tutorial : Tutorial.values()) {
                Level level = tutorial.getDifficulty();
                if (!levels.contains(level)) {
                    levels.add(level);
                }
            }

            List<TutorialPage> pages = new ArrayList<>(levels.size());
            for (Level level : levels) {
                String title = PuzzleLabels.gridSizeLabel(context, level);
                // pages.size() is read before the add, so each page number equals its index.
                pages.add(new TutorialPage(level, title, pages.size()));
            }
            return pages;
        }

        // Page of the given level, else the closest lower one
        public int indexOfLevel(Level level) {
            // Assumes the pages are in ascending level order. With pages at L1 and L3, asking for
            // L2 returns 0 and anything above L3 returns 1. An empty page list returns -1.
            int index = 0;
            for (TutorialPage page : pages) {
                Level pageLevel = page.getLevel();
                if (pageLevel == level) {
                    return index;
                } else if (pageLevel.compareTo(level) > 0) {
                    // A level below the first page's level stops at index 0 rather than -1.
                    return index > 0 ? index - 1 : index;
                }
                index++;
            }
            return pages.size() - 1;
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).getTitle();
        }

        @Override
        protected ScreenDefinition createFragment(int position) {
            // The stored page definition is returned as is, not rebuilt for each request.
            return pages.get(position);
        }
    }

    /**
     * Each page stores its level, title and page number as definition arguments, which the getters
     * read back.
     */
    private static class TutorialPage extends ScreenDefinition {
        public TutorialPage(Level level, String title, int pageNumber) {
            super(ScreenDefinition
                    .builder(TutorialsLevelPresenter::new)
                    .withLayoutId(LayoutIds.B));
            putSerializable("level", level);
            putString("title", title);
            putInt("pageNumber", pageNumber);
        }

        @Override
        public boolean equals(Object obj) {
            // Two pages are equal when their "level" arguments match; the title and page number
            // are ignored.
            return argEquals(obj, "level");
        }

        public Level getLevel() {
            return (Level) getArgs().getSerializable("level");
        }

        public String getTitle() {
            return getArgs().getString("title");
        }
    }
}
