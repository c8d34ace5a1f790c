/*
 * Supplies the pages and tab titles for the statistics screen's time scopes. The constructor
 * builds the tab list once from the available frames. The tab list then drives the page count, the
 * titles, and the screen definition returned for each position, which is the tab's TimeFrameKey.
 */
package com.mimevel.screen.stats;

import android.content.Context;

import app.flow.Presenter;
import app.flow.ScreenDefinition;
import app.game.ResourceIds;
import app.pager.ScreenPagerAdapter;

import java.util.ArrayList;
import java.util.List;

final class TimeScopePagerAdapter extends ScreenPagerAdapter {

    private final List<TimeFrameKey> tabs;

    public TimeScopePagerAdapter(Context context, Presenter presenter, AvailableTimeScopes timeScopes) {
        super(context, presenter);
        tabs = buildTabs(context, timeScopes);
    }

    private static void addTab(Context context, List<TimeFrameKey> tabs, TimeScope timeScope) {
        String title = context.getString(getTitleRes(timeScope));
        tabs.add(new TimeFrameKey(timeScope, title));
    }

    /**
     * WEEK is always offered first. The other scopes follow in fixed order, and only when the
     * scope before them has more than one frame.
     */
    private static List<TimeFrameKey> buildTabs(Context context, AvailableTimeScopes timeScopes) {
        // For example, 3 week frames, 1 month frame and 1 year frame give the tabs WEEK and MONTH
        // only. YEAR needs at least two month frames, and ALL_TIME needs at least two year frames.
        List<TimeFrameKey> tabs = new ArrayList<>();
        addTab(context, tabs, TimeScope.WEEK);
        if (timeScopes.weekFrames.size() > 1)
            addTab(context, tabs, TimeScope.MONTH);
        if (timeScopes.monthFrames.size() > 1)
            addTab(context, tabs, TimeScope.YEAR);
        if (timeScopes.yearFrames.size() > 1)
            addTab(context, tabs, TimeScope.ALL_TIME);
        return tabs;
    }

    private static int getTitleRes(TimeScope timeScope) {
        // Each enum constant has a title resource. The default branch throws if a scope has no
        // title here.
        switch (timeScope) {
            case WEEK:
                return ResourceIds.time_scope_week;
            case MONTH:
                return ResourceIds.time_scope_month;
            case YEAR:
                return ResourceIds.time_scope_year;
            case ALL_TIME:
                return ResourceIds.time_scope_all_time;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    protected ScreenDefinition createFragment(int position) {
        // The TimeFrameKey built for the tab is itself the screen definition, so the page inherits
        // its scope.
        return tabs.get(position);
    }
}
