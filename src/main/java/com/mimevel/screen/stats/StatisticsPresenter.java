/*
 * Drives the statistics screen. Through runAsync it loads the modified times of all solved puzzles
 * and reduces them to distinct local dates. It groups those dates into week, month and year time
 * frames and shows them in a ViewPager with a titled indicator. The load depends on onCreate
 * having set the locale, which decides week starts and frame labels, and the preferences, which
 * remember the last selected page. showStatistics builds the pager adapter, and the adapter reads
 * frames back through getFrames. The static methods give the mapper and consumer classes access to
 * private steps.
 */
package com.mimevel.screen.stats;

import static java.util.stream.Collectors.toList;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;
import androidx.viewpager.widget.ViewPager;

import tasks.TaskResult;
import com.mimevel.ads.AdSuppressible;
import com.mimevel.viewpagerindicator.TitlesViewPagerIndicator;
import app.flow.Presenter;
import app.flow.ViewBinder;
import app.game.ResourceIds;
import app.game.ViewIds;
import app.inject.Inject;
import logging.Logger;
import logging.LoggerFactory;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleFilter;
import app.mimevel.util.DisplayUtils;
import app.mimevel.util.LapTimer;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.Objects;

import java.util.List;
import java.util.Locale;

public class StatisticsPresenter extends Presenter implements AdSuppressible {

    private static final Logger LOG = LoggerFactory.getLogger("StatisticsPresenter");

    @Inject
    private PuzzleDatabase puzzleDatabase;

    @Inject
    private AppCompatActivity activity3;
    private Locale locale;
    private SharedPreferences preferences;

    /**
     * Captured once when the presenter is constructed. Every date conversion and every TimeFrame
     * uses this zone, so a zone change while the screen is alive is not picked up.
     */
    private final ZoneId zoneId = ZoneId.systemDefault();

    /**
     * Set by showStatistics. It stays null until the load finishes, and getFrames checks for that.
     */
    private AvailableTimeScopes statistics;

    public static void onStatisticsLoaded(StatisticsPresenter presenter, Bundle savedInstanceState, TaskResult statistics) {
        presenter.handleLoaded(savedInstanceState, statistics);
    }

    public static TimeFrame createMonthFrame(StatisticsPresenter presenter, LocalDate d) {
        return presenter.createMonthStatisticsFrame(d);
    }

    public static LocalDate adjustField(TemporalField f, LocalDate d) {
        return withFieldSetToOne(f, d);
    }

    public static LocalDate instantToDate(StatisticsPresenter presenter, Instant i) {
        return presenter.instantToLocalDate(i);
    }

    public static TimeFrame createYearFrame(StatisticsPresenter presenter, LocalDate d) {
        return presenter.createYearStatisticsFrame(d);
    }

    public static TimeFrame createWeekFrame(StatisticsPresenter presenter, LocalDate d) {
        return presenter.createWeekStatisticsFrame(d);
    }

    @Override
    public boolean isAdSuppressed() {
        // Ads are suppressed on screens up to 600dp wide. A 411dp phone suppresses them; a 720dp
        // tablet keeps them.
        return DisplayUtils.screenWidthDp(activity3) <= 600.0F;
    }

    private List<LocalDate> toDistinctDates(List<Instant> instants) {
        // Several solves on the same day collapse to one date. distinct keeps first-seen order, so
        // every frame list follows the order that listModifiedTimes returns.
        return instants.stream()
                .map(this::instantToLocalDate)
                .distinct()
                .collect(toList());
    }

    private List<TimeFrame> toMonthFrames(List<LocalDate> dates) {
        // Grouping by a packed integer gives one frame per calendar month. For example, 2023-03-15
        // and 2023-03-02 both give (2023 << 4) + 3 = 32371 and become the frame for 2023-03-01.
        return dates.stream()
                .map(StatisticsPresenter::dateToMonthKeyValue)
                .distinct()
                .map(StatisticsPresenter::monthKeyValueToDate)
                .map(this::createMonthStatisticsFrame)
                .collect(toList());
    }

    private List<TimeFrame> toWeekFrames(List<LocalDate> dates, TemporalField firstDayOfWeek) {
        return dates.stream()
                .map(d -> withFieldSetToOne(firstDayOfWeek, d))
                .distinct()
                .map(this::createWeekStatisticsFrame)
                .collect(toList());
    }

    private List<TimeFrame> toYearFrames(List<LocalDate> dates) {
        return dates.stream()
                .map(LocalDate::getYear)
                .distinct()
                .map(StatisticsPresenter::yearToDate)
                .map(this::createYearStatisticsFrame)
                .collect(toList());
    }

    private LocalDate instantToLocalDate(Instant i) {
        return LocalDate.ofInstant(i, zoneId);
    }

    // Year and month packed into one key, the month in the low four bits.
    private static Integer dateToMonthKeyValue(LocalDate d) {
        // Months 1 to 12 fit in four bits, so adding the month never carries into the year bits.
        return (d.getYear() << 4) + d.getMonthValue();
    }

    private static LocalDate monthKeyValueToDate(Integer i) {
        // Reverses the packing: 32371 >> 4 = 2023 and 32371 & 0xf = 3, which gives 2023-03-01.
        return LocalDate.of(i >> 4, i & 0xf, 1);
    }

    private TimeFrame createMonthStatisticsFrame(LocalDate d) {
        return new TimeFrame(TimeScope.MONTH, zoneId, d, locale);
    }

    private static LocalDate withFieldSetToOne(TemporalField f, LocalDate d) {
        // Setting the locale's day-of-week field to 1 stays within the same week. With
        // Monday-first weeks, Thursday 2023-03-16 becomes Monday 2023-03-13.
        return d.with(f, 1);
    }

    private TimeFrame createWeekStatisticsFrame(LocalDate d) {
        return new TimeFrame(TimeScope.WEEK, zoneId, d, locale);
    }

    private static LocalDate yearToDate(Integer i) {
        return LocalDate.of(i, 1, 1);
    }

    private TimeFrame createYearStatisticsFrame(LocalDate d) {
        return new TimeFrame(TimeScope.YEAR, zoneId, d, locale);
    }

    @Override
    protected void onBindView(ViewBinder view, Bundle savedInstanceState) {
        // requireNonNull fails at once if the activity has no support action bar.
        ActionBar actionBar = Objects.requireNonNull(activity3.getSupportActionBar());
        actionBar.setTitle(ResourceIds.statisticsTitle);

        // savedInstanceState is captured here so the callback can tell whether this is a first
        // show.
        runAsync(this::loadStatistics, statistics -> handleLoaded(savedInstanceState, (TaskResult) statistics));
    }

    private void handleLoaded(Bundle savedInstanceState, TaskResult statistics) {
        // A null saved state marks a first show, the only case in which the stored page is
        // restored.
        showStatistics(statistics, savedInstanceState == null);
    }

    @Override
    protected void onCreate() {
        // The first configured locale decides week starts and frame labels.
        locale = ConfigurationCompat.getLocales(Objects.requireNonNull(getResources()).getConfiguration()).get(0);
        preferences = getContext().getSharedPreferences("StatisticsPresenter", Context.MODE_PRIVATE);
    }

    private int getSelectedPage() {
        // Stored as a page index; when nothing was saved yet, it defaults to the ordinal of
        // TimeScope.ALL_TIME.
        return preferences.getInt("selectedPage", TimeScope.ALL_TIME.ordinal());
    }

    private AvailableTimeScopes loadStatistics() {
        TemporalField firstDayOfWeek = WeekFields.of(locale).dayOfWeek();

        LapTimer timer = new LapTimer();

        PuzzleFilter filter = PuzzleFilter.SOLVED;
        List<Instant> solvedItems = puzzleDatabase.listModifiedTimes(null, filter);
        List<LocalDate> solvedDates = toDistinctDates(solvedItems);
        List<TimeFrame> weekFrames = toWeekFrames(solvedDates, firstDayOfWeek);
        List<TimeFrame> monthFrames = toMonthFrames(solvedDates);
        List<TimeFrame> yearFrames = toYearFrames(solvedDates);

        LOG.debug("Time frames loaded in {} ms", timer.sinceStart());

        // The week and month lists are copied into unmodifiable lists, and the copy rejects null
        // frames. The year list is passed on as collected.
        return new AvailableTimeScopes(UnmodifiableLists.copyOf(weekFrames), UnmodifiableLists.copyOf(monthFrames), yearFrames);
    }

    private void saveSelectedPage(int i) {
        // apply writes the change in the background, so saving the page on each swipe does not
        // wait for disk.
        preferences.edit().putInt("selectedPage", i).apply();
    }

    private void showStatistics(TaskResult statistics, boolean isFirstTime) {
        this.statistics = (AvailableTimeScopes) statistics.getResult();
        ViewBinder bindingRoot = getView();

        // Years come from the same dates as weeks and months. An empty year list therefore means
        // there are no solved dates at all, and the pager is never set up.
        if (this.statistics.yearFrames.isEmpty()) {
            bindingRoot.findView(ViewIds.noStatistics)
                    .setVisibility(View.VISIBLE);
            return;
        }

        TitlesViewPagerIndicator indicator = (TitlesViewPagerIndicator) bindingRoot.findView(ViewIds.indicator);
        View appBar = bindingRoot.findView(ViewIds.appBar);

        // The indicator takes over the app bar's elevation, and the bar's own elevation is set to
        // zero. The shadow is then drawn once, by the indicator.
        indicator.setElevation(appBar.getElevation());
        appBar.setElevation(0);

        ViewPager pager = (ViewPager) bindingRoot.findView(ViewIds.viewPager);

        TimeScopePagerAdapter adapter = new TimeScopePagerAdapter(getContext(), this, this.statistics);
        pager.setAdapter(adapter);

        indicator.setViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Every page change is saved, so the next first show opens the same page.
                saveSelectedPage(i);
            }
        });

        if (isFirstTime) {
            pager.setCurrentItem(getSelectedPage());
        }
    }

    /* package */ List<TimeFrame> getFrames(TimeScope page) {
        // Fails when called before showStatistics has stored the loaded frames.
        Objects.requireNonNull(statistics);

        switch (page) {
            case ALL_TIME:
                // ALL_TIME has a single frame, anchored at LocalDate.MIN and built anew on each
                // call.
                return List.of(new TimeFrame(TimeScope.ALL_TIME, zoneId, LocalDate.MIN, locale));
            case YEAR:
                return statistics.yearFrames;
            case MONTH:
                return statistics.monthFrames;
            case WEEK:
                return statistics.weekFrames;
            default:
                // Reached only for a TimeScope constant that the cases above do not handle.
                throw new IllegalStateException();
        }
    }
}
