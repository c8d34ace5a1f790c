/*
 * Models one period of statistics (a week, month, year or all time) by its scope, its first day
 * and a zone, and turns it into instants, chart domains, bar indexes and localized labels. The
 * last day is derived from the scope on first use and then cached. getStartInstant and
 * getEndInstant give a half-open instant range, getBarIndexForInstant places a data point on a
 * bar, and createChartRange with getBarLabel describes the bars. Equality, hashing and ordering
 * use only the scope and the first day, so zone and locale never distinguish two frames.
 */
package com.mimevel.screen.stats;

import android.content.Context;

import com.mimevel.charts.BarChart;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Month;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.format.TextStyle;
import java.util.Objects;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.game.ResourceIds;

/**
 * A time frame containing a TimeScope value and the date intrinsic to the scope.
 *
 * The day usually corresponds to the start of the date range for this instance. For example, for
 * the time scope WEEK, the day corresponds to the first day of the week.
 *
 * This class assumes the convention for dayOfWeek where the value 1 is Monday and 7 is Sunday.
 */
final class TimeFrame implements Comparable<TimeFrame> {

    /**
     * Indexed by DayOfWeek.getValue, from 1 for Monday to 7 for Sunday; index 0 only pads, so
     * lookups need no offset.
     */
    private static final List<String> weekdayNamesEn = List.of("", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun");
    private static final List<String> weekdayNamesDe = List.of("", "Mo", "Di", "Mi", "Do", "Fr", "Sa", "So");
    /**
     * Month abbreviations, here and in the German list, are indexed by Month.getValue from 1 to
     * 12, with index 0 as padding.
     */
    private static final List<String> monthNamesEn = List.of(new String[]{
            "", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
            "Oct", "Nov", "Dec"});
    private static final List<String> monthNamesDe = List.of(new String[]{
            "", "Jan", "Feb", "Mär", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep",
            "Okt", "Nov", "Dez"});
    private final TimeScope timeScope;

    /**
     * Used only to convert between days and instants; it takes no part in equals, hashCode or
     * compareTo.
     */
    private final ZoneId zone;

    // The first day of the range.
    private final LocalDate firstDay;

    /**
     * The locale formatters are built here, while the last day is computed only when first needed.
     */
    public TimeFrame(TimeScope timeScope, ZoneId zone, LocalDate firstDay, Locale locale) {
        this.timeScope = timeScope;
        this.zone = zone;
        this.firstDay = firstDay;

        formats = new LocaleFormats(locale);
    }

    // The last day of the range, or LocalDate#MAX for time scope ALL_TIME.
    private LocalDate cachedLastDay;

    /**
     * Fallback year for createChartRange when no statistic years exist; it is read in the system
     * default zone, not the frame's zone.
     */
    private static int currentYear() {
        return LocalDate.now().getYear();
    }

    /**
     * Example: a MONTH frame starting on the first of February in a non-leap year goes to the
     * first of March, then minus one day gives the 28th.
     */
    private LocalDate computeLastDay() {
        switch (timeScope) {
            case WEEK:
                return firstDay.plusDays(6);
            case MONTH:
                return firstDay.plusMonths(1).minusDays(1);
            case YEAR:
                return firstDay.plusYears(1).minusDays(1);
            case ALL_TIME:
                return LocalDate.MAX;
        }
        // Reached for any scope the switch does not return for; a null scope already throws
        // NullPointerException at the switch.
        throw new IllegalStateException();
    }

    /**
     * Every field that computeLastDay reads is final, so the cached day never goes stale.
     */
    private LocalDate getLastDay() {
        if (cachedLastDay == null) {
            cachedLastDay = computeLastDay();
        }

        return cachedLastDay;
    }

    private boolean isInRange(LocalDate date) {
        // Both ends are inclusive, and ALL_TIME accepts any date, even one before its first day.
        return (timeScope == TimeScope.ALL_TIME) || (!date.isBefore(firstDay) && !date.isAfter(getLastDay()));
    }

    /**
     * Formatters built once per frame. The english and german flags compare only the language, so
     * any regional variant of German uses the hand-written German labels.
     */
    private static final class LocaleFormats {
        private final Locale locale;
        private final boolean english;
        private final boolean german;
        private final DateTimeFormatter shortDateFormat;
        private final DateTimeFormatter monthFormat;
        private final DateTimeFormatter monthYearFormat;
        private final DateTimeFormatter yearFormat;

        LocaleFormats(Locale locale) {
            this.locale = locale;
            english = Locale.ENGLISH.getLanguage().equals(locale.getLanguage());
            german = Locale.GERMAN.getLanguage().equals(locale.getLanguage());

            // The locale's short numeric date, used for week ranges outside the German special
            // cases.
            shortDateFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)
                    .withLocale(locale);

            monthFormat = DateTimeFormatter.ofPattern("MMMM").withLocale(locale);
            monthYearFormat = DateTimeFormatter.ofPattern("MMMM yyyy").withLocale(locale);
            // uuuu is the proleptic year, while the month patterns use yyyy, the year of era; the
            // two agree for positive years.
            yearFormat = DateTimeFormatter.ofPattern("uuuu").withLocale(locale);
        }
    }

    private final LocaleFormats formats;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        // Zone and locale are ignored here, matching hashCode.
        if ((obj == null) || (TimeFrame.class != obj.getClass())) {
            return false;
        }

        TimeFrame other = (TimeFrame) obj;
        return Objects.equals(this.firstDay, other.firstDay)
                && this.timeScope == other.timeScope;
    }

    @Override
    public int hashCode() {
        return Objects.hash(firstDay, timeScope);
    }

    @Override
    public int compareTo(TimeFrame another) {
        return compareByScopeAndDay(another);
    }

    /**
     * Compares two TimeFrame objects by time scope, and then by day.
     */
    public int compareByScopeAndDay(TimeFrame another) {
        // Scopes compare by enum declaration order, so every frame of one scope sorts before any
        // frame of a later scope.
        int diff = timeScope.compareTo(another.timeScope);
        if (diff != 0) {
            return diff;
        }

        return firstDay.compareTo(another.firstDay);
    }

    public String getLabel(Context context) {
        switch (timeScope) {
            case ALL_TIME:
                return context.getString(ResourceIds.time_scope_all_time);
            case WEEK: {
                LocalDate rangeEnd = getLastDay();

                // German weeks that start in the current year show no year, e.g. "03.01. –
                // 09.01.". Weeks in other years get a two-digit year only when they do not cross a
                // year boundary. All other cases, and all other languages, fall through to the
                // short localized dates.
                if (formats.german) {
                    if (firstDay.getYear() == LocalDate.now().getYear()) {
                        return String.format(formats.locale, "%02d.%02d. \u2013 %02d.%02d.",
                                firstDay.getDayOfMonth(), firstDay.getMonthValue(),
                                rangeEnd.getDayOfMonth(), rangeEnd.getMonthValue());
                    } else if (firstDay.getYear() == rangeEnd.getYear()) {
                        // year % 100 printed with %02d keeps the last two digits, so a year ending
                        // in 5 prints as 05.
                        return String.format(formats.locale, "%02d.%02d. \u2013 %02d.%02d.%02d",
                                firstDay.getDayOfMonth(), firstDay.getMonthValue(),
                                rangeEnd.getDayOfMonth(), rangeEnd.getMonthValue(),
                                rangeEnd.getYear() % 100);
                    }
                }

                return formats.shortDateFormat.format(firstDay) + " \u2013 " + formats.shortDateFormat.format(rangeEnd);
            }
            case MONTH: {
                // Months in the current year show only the month name; months in other years add
                // the year.
                if (firstDay.getYear() == LocalDate.now().getYear()) {
                    return formats.monthFormat.format(firstDay);
                }

                return formats.monthYearFormat.format(firstDay);
            }
            case YEAR: {
                return formats.yearFormat.format(firstDay);
            }
        }

        throw new IllegalStateException();
    }

    /**
     * For ALL_TIME the domain spans the smallest to the largest year in statYearsSet. An empty set
     * falls back to the current year for both ends, giving one bar. The other scopes use fixed
     * index ranges that match getBarIndexForDate.
     */
    public BarChart.Domain createChartRange(Set<Integer> statYearsSet) {
        switch (timeScope) {
            case ALL_TIME: {
                int minYear = statYearsSet.stream().mapToInt(v -> v).min()
                        .orElseGet(TimeFrame::currentYear);

                int maxYear = statYearsSet.stream().mapToInt(v -> v).max()
                        .orElse(minYear);

                return new BarChart.Domain(minYear, maxYear);
            }
            case WEEK:
                return new BarChart.Domain(1, 7);
            case MONTH:
                // The month length, 28 to 31, comes from the cached last day.
                return new BarChart.Domain(1, getLastDay().getDayOfMonth());
            case YEAR:
                return new BarChart.Domain(1, 12);
        }

        throw new IllegalStateException();
    }

    public Instant getEndInstant() {
        // Exclusive end: the start of the day after the last day, in the frame's zone. ALL_TIME
        // has no day after its last day, so it ends at Instant.MAX.
        if (timeScope == TimeScope.ALL_TIME) {
            return Instant.MAX;
        }
        // With a zone, atStartOfDay uses the first valid time if midnight falls into a
        // daylight-saving gap.
        return getLastDay().plusDays(1L).atStartOfDay(zone).toInstant();
    }

    /**
     * index is 1-based and follows getBarIndexForDate for the same scope.
     */
    public String getBarLabel(int index) {
        switch (timeScope) {
            case WEEK: {
                // Days are counted from the frame's first day, so index 1 is that day's weekday
                // even when the week does not start on Monday. German and English use the lists
                // above; other languages use the JDK's short standalone name.
                DayOfWeek dow = firstDay.plusDays(index - 1).getDayOfWeek();
                LocaleFormats f = formats;
                if (f.german) {
                    return weekdayNamesDe.get(dow.getValue());
                } else if (f.english) {
                    return weekdayNamesEn.get(dow.getValue());
                } else {
                    return dow.getDisplayName(TextStyle.SHORT_STANDALONE, f.locale);
                }
            }
            case MONTH: {
                int lastDayOfMonth = getLastDay().getDayOfMonth();
                // Only day 1, the last day and multiples of 5 below 30 get a label. A 31-day month
                // labels 1, 5, 10, 15, 20, 25 and 31, while a 30-day month labels 30 as its last
                // day.
                if ((index == 1) || (index == lastDayOfMonth) || ((index < 30) && (index % 5 == 0))) {
                    return String.valueOf(index);
                }

                return "";
            }
            case YEAR: {
                // Month.of throws DateTimeException for any index outside 1 to 12.
                Month month = Month.of(index);
                LocaleFormats f = formats;
                if (f.german) {
                    return monthNamesDe.get(month.getValue());
                } else if (f.english) {
                    return monthNamesEn.get(month.getValue());
                } else {
                    return month.getDisplayName(TextStyle.SHORT_STANDALONE, f.locale);
                }
            }
            case ALL_TIME:
                // ALL_TIME bars are indexed by the year itself, so the label is the year number.
                return String.valueOf(index);
        }

        throw new IllegalStateException();
    }

    public Instant getStartInstant() {
        // Start of the first day in the frame's zone; together with getEndInstant it forms a
        // half-open range.
        return firstDay.atStartOfDay(zone).toInstant();
    }

    public TimeScope getTimeScope() {
        return timeScope;
    }

    @Override
    public String toString() {
        return "TimeFrame{" +
                "timeScope=" + timeScope +
                ", firstDay=" + firstDay +
                '}';
    }

    /**
     * Computes the index that the instant will be mapped to when added to the
     * time frame.
     */
    public int getBarIndexForInstant(Instant instant) {
        // The instant becomes a calendar date in the frame's zone, so the same instant can land on
        // different bars in different zones.
        LocalDate date = LocalDate.ofInstant(instant, zone);
        return getBarIndexForDate(date);
    }

    public int getBarIndexForDate(LocalDate date) {
        // Dates outside the frame throw rather than being clamped to an end bar.
        if (!isInRange(date)) {
            throw new IllegalArgumentException();
        }

        switch (timeScope) {
            case WEEK:
                // Offset from the first day's weekday, with 7 added before the modulo so the
                // result stays non-negative. If the first day is a Wednesday (3) and the date is a
                // Monday (1), then (1 - 3 + 7) % 7 + 1 = 6, the sixth day of the frame.
                return (date.getDayOfWeek().getValue() - firstDay.getDayOfWeek().getValue() + 7) % 7 + 1;
            case MONTH:
                return date.getDayOfMonth();
            case YEAR:
                return date.getMonthValue();
            case ALL_TIME:
                // The year is the index, matching the ALL_TIME domain from createChartRange.
                return date.getYear();
        }

        throw new IllegalStateException();
    }
}
