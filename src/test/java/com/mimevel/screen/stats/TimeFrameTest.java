/*
 * Checks a week-long TimeFrame built in UTC from a Sunday start. It maps instants to bars 1
 * through 7, names each bar with the day's short name in the frame's locale, and treats its end
 * instant as lying outside the frame.
 */
package com.mimevel.screen.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;

import com.mimevel.charts.BarChart;

public class TimeFrameTest {

    @Test
    public void weekFrameMapsSolvedDaysToLabelledBars() {
        // Sunday 13 December 2026 starts the frame, as in a locale whose week starts on Sunday.
        TimeFrame week = new TimeFrame(TimeScope.WEEK, ZoneOffset.UTC, LocalDate.of(2026, 12, 13), Locale.ENGLISH);

        // Even with an empty set passed in, the domain spans all seven bars, 1 to 7.
        BarChart.Domain domain = week.createChartRange(Set.of());
        assertEquals(1, domain.from);
        assertEquals(7, domain.to);

        // Monday the 14th is the second day from the start, so bar 2. Saturday the 19th, one
        // second before midnight UTC, is still bar 7, the last.
        int monday = week.getBarIndexForInstant(Instant.parse("2026-12-14T10:00:00Z"));
        int saturday = week.getBarIndexForInstant(Instant.parse("2026-12-19T23:59:59Z"));
        assertEquals(2, monday);
        assertEquals(7, saturday);
        assertEquals("Mon", week.getBarLabel(monday));
        assertEquals("Sat", week.getBarLabel(saturday));
        // The same bar 1, the Sunday, gets a German label here, so the label follows the locale
        // given to the constructor.
        assertEquals("So", new TimeFrame(TimeScope.WEEK, ZoneOffset.UTC, LocalDate.of(2026, 12, 13), Locale.GERMAN).getBarLabel(1));

        // The end instant is exclusive: the next Sunday belongs to the next frame.
        assertEquals(Instant.parse("2026-12-20T00:00:00Z"), week.getEndInstant());
        assertThrows(IllegalArgumentException.class, () -> week.getBarIndexForInstant(week.getEndInstant()));
    }
}
