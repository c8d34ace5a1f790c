/*
 * Fills one statistics page for a single time scope. onBindView builds five adapters chained in a
 * ConcatAdapter and connects the frame picker. Picking a frame calls loadStatistics, which streams
 * the solved games in that frame from the database once and feeds each game to four consumers.
 * Those consumers fill per-bar counts, per-variant counts, per-level counts and solving times.
 * showStatistics then hands the one resulting StatisticsResult to every adapter. The fields
 * selectedIndex and expandedDetail survive recreation through onSaveInstanceState.
 */
package com.mimevel.screen.stats;

import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleFilter;
import app.mimevel.storage.PuzzleId;
import app.mimevel.storage.PuzzleSortOrder;
import app.mimevel.util.LapTimer;
import app.mimevel.util.ToolbarDecorations;
import tasks.TaskResult;
import app.flow.Presenter;
import app.flow.ViewBinder;
import timer.ElapsedTimeFormat;
import app.game.DimenIds;
import app.game.GameVariant;
import app.game.PuzzleLabels;
import app.game.ResourceIds;
import app.game.ViewIds;
import app.inject.Named;
import app.inject.Inject;
import app.model.PuzzleState;
import app.model.Level;
import app.render.AppSettings;
import app.render.BoardPainter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.math.MathUtils;
import androidx.core.os.ConfigurationCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevel.widget.ItemPicker;

import model.LabeledValue;

import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class TimeFramePresenter extends Presenter {
    private static final logging.Logger LOG = logging.LoggerFactory.getLogger("TimeFramePresenter");
    /**
     * This map is filled once, when the class is loaded, and is only read after that.
     */
    private static final Map<String, LabeledValue<GameVariant, Level>> puzzleLookup;

    // Maps each puzzle family name to its variant and symbol type.
    static {
        // Each variant's plain display name maps to Level.CUSTOM, and each standard level's
        // display name maps to that level.
        Map<String, LabeledValue<GameVariant, Level>> lookup = new HashMap<>();
        for (GameVariant variant : GameVariant.VARIANTS) {
            lookup.put(variant.getDisplayName(), LabeledValue.of(variant, Level.CUSTOM));
            for (Level symbolType : Level.standardValues())
                lookup.put(variant.getDisplayName(symbolType), LabeledValue.of(variant, symbolType));
        }
        puzzleLookup = lookup;
    }

    @Inject
    private PuzzleDatabase repository;

    @Inject
    @Named("ppa:adapterParent")
    private StatisticsPresenter statisticsPresenter;

    private int expandedDetail = 0;
    private int selectedIndex;

    private ConcatAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * A family name that is missing from puzzleLookup is logged and skipped, so none of the
     * consumers sees that game.
     */
    private static void dispatchToConsumers(List<SolvedPuzzleConsumer> consumers, GameInfo gameInfo) {
        PuzzleId puzzleId = gameInfo.getPuzzleId();
        LabeledValue<GameVariant, Level> variant = puzzleLookup.get(puzzleId.family);
        if (variant != null) {
            for (SolvedPuzzleConsumer consumer : consumers) {
                consumer.accept(gameInfo, variant.label, variant.value);
            }
        } else {
            LOG.warn("Ignoring unknown puzzle: {}", puzzleId);
        }
    }

    /**
     * Each game adds 1 to the count of the bar that holds its modification time. merge stores 1
     * for a new bar and otherwise combines the old count with 1 through IntegerAdder.
     */
    private static void accumulateBySolver(Map<Integer, Integer> result, TimeFrame timeFrame, GameInfo gameInfo, GameVariant variant, Level symbolType) {
        int index = timeFrame.getBarIndexForInstant(gameInfo.getDateModified());
        result.merge(index, 1, new IntegerAdder());
    }

    /**
     * Counts games per variant, ignoring the level.
     */
    private static void accumulateByPuzzle(Map<GameVariant, Integer> result, GameInfo gameInfo, GameVariant variant, Level symbolType) {
        result.merge(variant, 1, new IntegerAdder());
    }

    /**
     * Counts games per level, across all variants.
     */
    private static void accumulateByVariant(Map<Level, Integer> result, GameInfo gameInfo, GameVariant variant, Level symbolType) {
        result.merge(symbolType, 1, new IntegerAdder());
    }

    // Builds a (label, count) pair from an Entry<GameVariant, Integer>.
    private LabeledValue<String, Integer> createPuzzleItem(Map.Entry<GameVariant, Integer> entry) {
        return new LabeledValue<>(getString(entry.getKey().getIndex()), entry.getValue());
    }

    // Builds a (label, count) pair from an Entry<Level, Integer>.
    private static LabeledValue<String, Integer> createVariantItem(Context context, Map.Entry<Level, Integer> entry) {
        return new LabeledValue<>(PuzzleLabels.gridSizeLabel(context, entry.getKey()), entry.getValue());
    }

    /**
     * Sorts by count in descending order, then by label in ascending order. For example, (A,3),
     * (B,5), (C,3) sorts to B, A, C.
     */
    private int compareByCountThenName(LabeledValue<String, Integer> first, LabeledValue<String, Integer> second) {
        int result = -Integer.compare(first.value, second.value);
        if (result == 0) {
            result = first.label.compareTo(second.label);
        }
        return result;
    }

    /**
     * Builds five adapters in display order: summary, puzzle pie, level pie, overall times and the
     * per-puzzle list. showStatistics casts every child to StatisticsAdapter, so each adapter
     * added here must extend StatisticsAdapter.
     */
    private ConcatAdapter createAdapter() {
        Resources resources = getResources();
        Objects.requireNonNull(resources);
        // The first locale in the configuration is used for chart number formatting.
        final Locale locale = ConfigurationCompat.getLocales(resources.getConfiguration()).get(0);

        SummaryAdapter summaryAdapter = new SummaryAdapter(this, locale);

        final StatisticsAdapter puzzleCountAdapter = new StatisticsAdapter() {
            @Override
            public PieChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return PieChartViewHolder.create(parent, locale, 0);
            }

            public void bindPieHolder(PieChartViewHolder holder, int position) {
                holder.title.setText(ResourceIds.stats_puzzles_title);
                holder.chart.updateSlices(result.puzzleItems, 6, getString(ResourceIds.stats_other_puzzles));
            }

            @Override
            public int getItemCount() {
                // A pie chart with a single slice is hidden, so this card needs at least two
                // puzzles.
                return result != null && result.puzzleItems.size() > 1 ? 1 : 0;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindPieHolder((PieChartViewHolder) holder, position);
            }
        };

        final StatisticsAdapter variantCountAdapter = new StatisticsAdapter() {
            @Override
            public PieChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The offset -2 makes the level pie start at different colours from the puzzle
                // pie, which uses offset 0.
                return PieChartViewHolder.create(parent, locale, -2);
            }

            public void bindPieHolder(PieChartViewHolder holder, int position) {
                holder.title.setText(ResourceIds.stats_variants_title);
                holder.chart.updateSlices(result.variantItems, 6, getString(ResourceIds.stats_other_variants));
            }

            @Override
            public int getItemCount() {
                return result != null && result.variantItems.size() > 1 ? 1 : 0;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindPieHolder((PieChartViewHolder) holder, position);
            }
        };

        final StatisticsAdapter solvingTimesAdapter = new StatisticsAdapter() {
            @Override
            public PuzzleStatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // This card shows no puzzle preview, so it is created without a painter.
                return PuzzleStatsViewHolder.create(parent, null);
            }

            public void bindOverallHolder(PuzzleStatsViewHolder holder, int index) {
                holder.title.setText(ResourceIds.stats_solving_times_title);

                SolvingTimes t = result.solvingTimes.getOverall();
                holder.solvedText.setText(String.valueOf(t.getCount()));
                holder.fastestTimeText.setText(ElapsedTimeFormat.format(t.getMinTime()));
                holder.averageTimeText.setText(ElapsedTimeFormat.format(t.getAverage()));
                holder.bestTimeText.setText(ElapsedTimeFormat.format(t.getMaxTime()));
                // The divider shows only when more than one game was solved.
                holder.divider.setVisibility(t.getCount() > 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public int getItemCount() {
                // The card is shown under the same condition as the puzzle pie card.
                return result != null && result.puzzleItems.size() > 1 ? 1 : 0;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindOverallHolder((PuzzleStatsViewHolder) holder, position);
            }
        };

        final StatisticsAdapter puzzleListAdapter = new StatisticsAdapter() {
            // One painter is built per adapter and shared by every row holder.
            private final BoardPainter painter = createPainter(getContext());

            private BoardPainter createPainter(Context context) {
                AppSettings settings = AppSettings.getInstance(context);
                BoardPainter.Builder builder = settings.getColorScheme(context).newBuilder(true);
                builder.borderWidthScale = BoardPainter.Builder.scaleBy(0.0037500001f);
                builder.fillWidthScale = BoardPainter.Builder.scaleBy(2.5f / 200);
                builder.markerWidthScale = BoardPainter.Builder.scaleBy(2.5f / 200);
                builder.textSizeFactor = 2.0f;
                return builder.build();
            }

            @Override
            public PuzzleStatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                PuzzleStatsViewHolder holder = PuzzleStatsViewHolder.create(parent, painter);
                // The click listener is set once per holder and reads the holder's current
                // position when clicked, so recycled holders stay correct.
                holder.detailsContainer.setOnClickListener(v -> onVariantClick(holder, v));
                return holder;
            }

            // Toggles the per-level details of the clicked puzzle; only one is expanded at a time.
            private void onVariantClick(PuzzleStatsViewHolder holder, View v) {
                // The position is local to this child adapter, which matches the position used in
                // bindVariantHolder and stored in expandedDetail.
                int position = holder.getBindingAdapterPosition();
                if (!isAttached() || position == RecyclerView.NO_POSITION)
                    return;

                // Rebinding the clicked row lets bindVariantHolder show or hide its details.
                notifyItemChanged(position);

                // Clicking the expanded row collapses it to -1. Clicking another row first rebinds
                // the old row so it collapses, which keeps at most one row open.
                if (position == expandedDetail) {
                    expandedDetail = -1;
                } else {
                    if (expandedDetail != -1) {
                        notifyItemChanged(expandedDetail);
                    }
                    expandedDetail = position;
                }
            }

            public void bindVariantHolder(PuzzleStatsViewHolder holder, int position) {
                holder.title.setText(ResourceIds.stats_puzzle_times_title);
                // The section title shows only on the first row, so it acts as a header for the
                // whole list.
                holder.title.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

                GameVariant variant = result.solvingTimes.getPuzzles().get(position);

                PuzzleState p = new PuzzleState(variant.getResourceSet(), null);
                holder.puzzleView.setPuzzle(p);

                SolvingTimes t = result.solvingTimes.getPuzzleStats(variant);
                holder.solvedText.setText(String.valueOf(t.getCount()));
                holder.fastestTimeText.setText(ElapsedTimeFormat.format(t.getMinTime()));
                holder.averageTimeText.setText(ElapsedTimeFormat.format(t.getAverage()));
                holder.bestTimeText.setText(ElapsedTimeFormat.format(t.getMaxTime()));
                holder.divider.setVisibility(t.getCount() > 1 ? View.VISIBLE : View.GONE);

                if (position == expandedDetail) {
                    // A LinkedHashMap keeps the levels in the order getLevels returns them.
                    Map<Level, SolvingTimes> levels = new LinkedHashMap<>();
                    for (Level symbolType : result.solvingTimes.getLevels(variant)) {
                        levels.put(symbolType, result.solvingTimes.getLevelStats(variant, symbolType));
                    }
                    holder.detailsView.setData(levels);
                    holder.detailsView.setVisibility(View.VISIBLE);
                } else {
                    // The data is cleared on a collapsed row so that a recycled holder does not
                    // keep another puzzle's details.
                    holder.detailsView.setData(null);
                    holder.detailsView.setVisibility(View.GONE);
                }
            }

            @Override
            public int getItemCount() {
                // There is one row per puzzle that has solving times.
                return result == null ? 0 : result.solvingTimes.getPuzzles().size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindVariantHolder((PuzzleStatsViewHolder) holder, position);
            }

            @Override
            public long getItemId(int position) {
                // The id is derived from the puzzle type, so it is the same for a given puzzle
                // across rebinds.
                GameVariant variant = result.solvingTimes.getPuzzles().get(position);
                return variant.getPuzzleType().ordinal();
            }
        };

        // The adapter is stored in the field as well as returned, because showStatistics walks its
        // children.
        return adapter = new ConcatAdapter(
                summaryAdapter,
                puzzleCountAdapter,
                variantCountAdapter,
                solvingTimesAdapter,
                puzzleListAdapter
        );
    }

    private StatisticsResult computeStatistics(TimeFrame timeFrame) {
        return loadStatistics(timeFrame);
    }

    /**
     * Records the picked index for saving, and collapses the details back to the first row. It
     * then passes computeStatistics to runAsync, with showStatistics as the callback that receives
     * the result.
     */
    private void onTimeFrameSelected(List<TimeFrame> timeFrames, TimeFrame timeFrame) {
        selectedIndex = timeFrames.indexOf(timeFrame);
        expandedDetail = 0;
        runAsync(
                () -> computeStatistics(timeFrame),
                stats -> showStatistics((TaskResult) stats)
        );
    }

    /**
     * Makes one pass over the solved games in the frame, with every consumer seeing each game. It
     * then turns the puzzle and level maps into sorted, labelled lists.
     */
    private StatisticsResult loadStatistics(TimeFrame timeFrame) {
        LOG.debug("loadStatistics(timeFrame={})", timeFrame);
        LapTimer timer = new LapTimer();

        Map<Integer, Integer> puzzleCounts = new HashMap<>();
        SolvedPuzzleConsumer bySolverConsumer = (gameInfo, variant, symbolType) -> accumulateBySolver(puzzleCounts, timeFrame, gameInfo, variant, symbolType);

        Map<GameVariant, Integer> puzzleMap = new HashMap<>();
        SolvedPuzzleConsumer byPuzzleConsumer = (gameInfo, variant, symbolType) -> accumulateByPuzzle(puzzleMap, gameInfo, variant, symbolType);

        Map<Level, Integer> variantMap = new HashMap<>();
        SolvedPuzzleConsumer byVariantConsumer = (gameInfo, variant, symbolType) -> accumulateByVariant(variantMap, gameInfo, variant, symbolType);

        SolvingStatsCollector solvingTimes = new SolvingStatsCollector();

        List<SolvedPuzzleConsumer> consumers = List.of(
                bySolverConsumer,
                byPuzzleConsumer,
                byVariantConsumer,
                solvingTimes
        );

        // For ALL_TIME both bounds are null, so the query is not limited to a date range.
        Instant startTime = timeFrame.getTimeScope() == TimeScope.ALL_TIME
                ? null
                : timeFrame.getStartInstant();
        Instant endTime = timeFrame.getTimeScope() == TimeScope.ALL_TIME
                ? null
                : timeFrame.getEndInstant();
        // try-with-resources closes the database stream after the pass, even if a consumer throws.
        try (Stream<GameInfo> stream = repository.queryGames(null,
                PuzzleFilter.SOLVED, PuzzleSortOrder.DATE, true, startTime, endTime)) {
            stream.forEach(gameInfo -> dispatchToConsumers(consumers, gameInfo));
        }

        List<LabeledValue<String, Integer>> puzzleItems = puzzleMap.entrySet().stream()
                .map(this::createPuzzleItem)
                .sorted(this::compareByCountThenName)
                .collect(Collectors.toList());

        Context context = getContext();

        List<LabeledValue<String, Integer>> variantItems = variantMap.entrySet().stream()
                .map(entry -> createVariantItem(context, entry))
                .sorted(this::compareByCountThenName)
                .collect(Collectors.toList());

        LOG.trace("Statistics loaded in {} ms ({})", timer.sinceStart(), timeFrame);
        return new StatisticsResult(timeFrame, puzzleCounts, puzzleItems, variantItems, solvingTimes);
    }

    // Pads items horizontally so that they are centered within the given maximum width.
    private static final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        public ItemSpacingDecoration(Context context, int resId) {
            this(context.getResources().getDimensionPixelSize(resId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The decoration pads items so that their width becomes the spacing value. With an
            // inner width of 1000 and a spacing of 600, the remaining 400 is split into 200 on the
            // left and 200 on the right. If the width is at most the spacing, no padding is added.
            int size = parent.getWidth() - (parent.getPaddingLeft() + parent.getPaddingRight());
            if (size > spacing) {
                size -= spacing;
                int left = size / 2;
                // For an odd remainder, the extra pixel goes to the right side.
                int right = size - left;
                outRect.set(left, 0, right, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * Uses a linear layout, centres items within the stats_max_item_width width, and turns off
     * change animations. It also ties the toolbar's elevation to the list's scroll.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        Context context = getContext();

        // Use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Center items within a maximum width.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(context, DimenIds.stats_max_item_width));

        // Disable change animations.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Without change animations, the notifyItemChanged calls from setResult and from row
        // clicks redraw items in place.
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(itemAnimator);

        View toolbarView = getView().findView(ViewIds.toolbar);
        ToolbarDecorations.addScrollElevation(recyclerView, toolbarView);
    }

    /**
     * This requires an attached view and throws IllegalStateException otherwise.
     */
    private void setContentVisible(boolean visible) {
        if (!isAttached()) {
            throw new IllegalStateException();
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        recyclerView.setVisibility(visibility);
    }

    /**
     * The list stays hidden from onBindView until the first result arrives. After that it is
     * shown, and each child adapter receives the same result and notifies its own changes.
     */
    private void showStatistics(TaskResult stats) {
        LOG.debug("setStatistics(result={})", stats);
        setContentVisible(true);
        StatisticsResult result = (StatisticsResult) stats.getResult();
        for (RecyclerView.Adapter<?> item : adapter.getAdapters()) {
            ((StatisticsAdapter) item).setResult(result);
        }
    }

    @Override
    protected void onBindView(ViewBinder viewBinder, Bundle savedInstanceState) {
        // The adapter is set before any frame is selected, and setContentVisible(false) keeps the
        // empty list hidden until data arrives.
        recyclerView = (RecyclerView) Objects.requireNonNull(viewBinder.findView(ViewIds.stats_list));

        adapter = createAdapter();
        setupRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter);

        setContentVisible(false);

        Bundle args = getArgs();
        // The time scope comes from the screen arguments and selects which frames
        // statisticsPresenter supplies.
        TimeScope timeScope = (TimeScope) args.getSerializable("timeScope");

        final List<TimeFrame> timeFrames = statisticsPresenter.getFrames(timeScope);

        ItemPicker spinner = (ItemPicker) viewBinder.findView(ViewIds.time_frame_picker);
        // The all-time scope has a single frame, so its picker is hidden.
        spinner.setVisibility(timeScope == TimeScope.ALL_TIME ? View.GONE : View.VISIBLE);
        spinner.setOnItemSelectedListener(item -> onTimeFrameSelected(timeFrames, (TimeFrame) item));
        spinner.setAdapter(new TimeFramePicker(getContext()));
        spinner.setItems(timeFrames);

        // With no frames, nothing is selected and no statistics are loaded.
        int spinnerSize = timeFrames.size();
        if (spinnerSize > 0) {
            int index;
            if (savedInstanceState == null) {
                // On a fresh start the last frame is selected. A saved index is clamped, so that
                // if the frame list has shrunk from 5 to 3 frames, a saved 4 becomes 2.
                index = spinnerSize - 1;
            } else {
                index = savedInstanceState.getInt("tfp:index");
                index = MathUtils.clamp(index, 0, spinnerSize - 1);
            }
            spinner.setSelection(timeFrames.get(index));
        }

        // This is restored after setSelection. If the selection listener fires during setSelection
        // and onTimeFrameSelected resets the value to 0, the saved value still wins.
        expandedDetail = savedInstanceState != null ? savedInstanceState.getInt("tfp:expandedDetail") : 0;
    }

    @Override
    protected Bundle onSaveInstanceState() {
        Bundle savedState = new Bundle();
        savedState.putInt("tfp:index", selectedIndex);
        savedState.putInt("tfp:expandedDetail", expandedDetail);
        return savedState;
    }

    /**
     * Holds one frame's computed statistics, shared by all five adapters as a single object.
     */
    static final class StatisticsResult {
        public final TimeFrame timeFrame;
        public final Map<Integer, Integer> puzzleCounts;
        public final List<LabeledValue<String, Integer>> puzzleItems;
        public final List<LabeledValue<String, Integer>> variantItems;
        public final SolvingStatsCollector solvingTimes;

        public StatisticsResult(
                TimeFrame timeFrame,
                Map<Integer, Integer> puzzleCounts,
                List<LabeledValue<String, Integer>> puzzleItems,
                List<LabeledValue<String, Integer>> variantItems,
                SolvingStatsCollector solvingTimes) {
            this.timeFrame = timeFrame;
            this.puzzleCounts = puzzleCounts;
            this.puzzleItems = puzzleItems;
            this.variantItems = variantItems;
            this.solvingTimes = solvingTimes;
        }
    }

    /**
     * Base class for the child adapters. Each child derives its item count from the shared result.
     */
    abstract static class StatisticsAdapter extends RecyclerView.Adapter {
        StatisticsResult result;

        /**
         * Compares the item counts before and after the swap, and sends matching notifications.
         * For example, a count going from 3 to 5 changes items 0 to 2 and inserts 2 items at 3. A
         * count going from 1 to 0 changes nothing and removes 1 item at 0.
         */
        final void setResult(StatisticsResult result) {
            int count1 = getItemCount();
            this.result = result;
            int count2 = getItemCount();

            int count = Math.min(count1, count2);
            if (count != 0) {
                notifyItemRangeChanged(0, count);
            }
            if (count2 > count1) {
                notifyItemRangeInserted(count1, count2 - count1);
            }
            if (count2 < count1) {
                notifyItemRangeRemoved(count2, count1 - count2);
            }
        }
    }
}
