/*
 * Tests the statistics screen against its own database and a bare AppCompat activity. `solve`
 * stores a finished game whose time is patched into GameInfo's stream to fall at noon of a chosen
 * day. `openStatistics` binds that database and shows a ScreenManager holding only the
 * StatsScreen, then waits for its loads. The tests read the tabs of the ViewPager and the cards of
 * the list's ConcatAdapter.
 */
package com.mimevel.screen.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mimevel.screen.StatsScreen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import app.game.GameVariant;
import app.game.ViewIds;
import app.inject.BindingBuilder;
import app.mimevel.storage.FreshDatabase;
import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.model.Level;
import app.screen.ScreenManager;
import timer.ElapsedTimeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsPresenterTest {

    public static class TestActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, as AppCompat widgets need an AppCompat
            // theme.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * JUnit builds a new instance per test, so each test has its own activity and database; the
     * empty-screen test expects that database to hold no solved games.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    private final PuzzleDatabase db = FreshDatabase.open(activity);

    /** A solved game dated noon of day, written and read back through GameInfo's stream format. */
    public static void solve(PuzzleDatabase db, GameVariant variant, LocalDate day, long timer) throws Exception {
        // The day's text serves as the puzzle key, so each day stores a different puzzle.
        PuzzleId id = new PuzzleId(variant.getDisplayName(Level.FIVE), day.toString());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GameInfo.create(id, new byte[]{1}, timer, new byte[]{2}, new byte[]{3}, new byte[]{4}, false, false, true)
                .write(new DataOutputStream(out));
        byte[] bytes = out.toByteArray();
        // Overwrites the stream's last eight bytes, a long, with noon of the day in the system
        // zone; noon keeps the time well inside the day.
        ByteBuffer.wrap(bytes).putLong(bytes.length - 8,
                day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // Reading the patched bytes back yields a GameInfo carrying that time, which is then
        // saved.
        db.saveGame(GameInfo.read(new DataInputStream(new ByteArrayInputStream(bytes)), 4));
    }

    /** Opens the statistics screen and lets its background loads and layout finish. */
    private ViewPager openStatistics() throws Exception {
        BindingBuilder deps = new BindingBuilder(activity);
        // The screen gets this test database instead of the app's shared one.
        deps.bind(db);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The test activity has no action bar, so both menu hooks do nothing.
        new ScreenManager(activity, container, deps) {
            @Override
            protected void createMenu(Menu menu) {
            }

            @Override
            protected void prepareMenu(Menu menu) {
            }
        }.setScreens(List.of(new StatsScreen()));
        // One second of real time in 10 ms rounds, with looper idles for the results the loads
        // post.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return container.findViewById(ViewIds.viewPager);
    }

    @Test
    public void weekTabChartsTheTwoDaysAndTheTimesCardCountsBoth() throws Exception {
        LocalDate monday = LocalDate.of(2026, 12, 7);
        LocalDate wednesday = monday.plusDays(2);
        solve(db, GameVariant.STANDARD, monday, 65_000);
        solve(db, GameVariant.STANDARD_X, wednesday, 125_000);

        ViewPager pager = openStatistics();
        // Both days fall in one week, so only one tab exists.
        assertEquals(1, pager.getAdapter().getCount());
        RecyclerView list = pager.findViewById(ViewIds.stats_list);
        ConcatAdapter adapter = (ConcatAdapter) list.getAdapter();

        TimeFramePresenter.StatisticsResult result = ((SummaryAdapter) adapter.getAdapters().get(0)).result;
        // puzzleCounts maps each day's bar index to its count: one game on each of the two days.
        assertEquals(Map.of(result.timeFrame.getBarIndexForDate(monday), 1,
                result.timeFrame.getBarIndexForDate(wednesday), 1), result.puzzleCounts);

        // Summary, the puzzles pie (one grid size gives no sizes pie), then the times card.
        RecyclerView.ViewHolder times = adapter.createViewHolder(list, adapter.getItemViewType(2));
        adapter.bindViewHolder(times, 2);
        assertEquals("2", text(times.itemView, ViewIds.statsSolvedCount));
        // The Monday game's 65 000 ms goes to fastestTime, and the Wednesday game's 125 000 ms to
        // statsBestTime.
        assertEquals(ElapsedTimeFormat.format(65_000), text(times.itemView, ViewIds.fastestTime));
        assertEquals(ElapsedTimeFormat.format(125_000), text(times.itemView, ViewIds.statsBestTime));
    }

    @Test
    public void monthTabShowsOnlyWhenTheGamesSpanTwoWeeks() throws Exception {
        LocalDate day = LocalDate.of(2026, 12, 9);
        solve(db, GameVariant.STANDARD, day, 60_000);
        // Seven days apart puts the games in two weeks, which adds a second tab titled "Month".
        solve(db, GameVariant.STANDARD, day.plusDays(7), 60_000);

        ViewPager pager = openStatistics();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Month", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void withNothingSolvedTheScreenShowsTheNoticeAndDrawsItsEmptyTabStrip() throws Exception {
        openStatistics();
        View root = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.noStatistics).getVisibility());
        // Drawing the whole window onto a bitmap of its size must finish without an exception,
        // with the tab strip empty.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
