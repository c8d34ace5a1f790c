/*
 * Shows a list of saved puzzle games in a RecyclerView, loading them off the main thread while
 * subclasses choose the query, state filter, item filter and sort order. reloadGames cancels any
 * earlier load and runs loadGames asynchronously, and onGamesLoaded stores the resulting
 * id-to-item map in items. updateAdapter then filters and sorts that map into GameAdapter, while
 * tip rows go to a second adapter placed above it. A SelectionSet shared with ActionModeHelper
 * holds selected game ids; its changes, and the action-mode flag kept in getExtra(), drive redraws
 * and the overlay fade. updateAdapter has no effect until createAdapter has built the adapters.
 */
package com.mimevel.screen;

import decoration.Divider;
import app.inject.Inject;
import app.render.AppSettings;
import app.render.BoardPainter;
import app.puzzle.GameStorage;
import app.puzzle.PuzzleInfo;
import app.puzzle.StorageFactory;
import timer.ElapsedTimeFormat;
import app.mimevel.util.DisplayUtils;
import app.game.SoundEffects;
import app.game.IconIds;
import app.game.LayoutIds;
import app.game.PuzzleLabels;
import app.game.ResourceIds;
import app.game.ViewIds;
import app.cloud.Task;
import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleFilter;
import app.mimevel.storage.PuzzleId;
import app.model.PuzzleState;
import app.model.SudokuVariant;
import app.model.Level;
import app.flow.ViewBinder;
import logging.Logger;
import logging.LoggerFactory;
import tasks.TaskResult;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.core.os.ConfigurationCompat;
import androidx.core.view.MenuProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevel.app.ActionModeHelper;
import com.mimevel.app.SelectionSet;
import com.mimevel.app.SwipeRefreshManager;
import com.mimevel.widget.MimevelPuzzleView;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class AbstractGameListFragment extends RecyclerViewScreen implements MenuProvider {
    private static final Logger LOG = LoggerFactory.getLogger("FilterGamesPresenter");
    /**
     * Drives the selection-overlay fade that every bound row reads; it starts as 0 to 0, so
     * overlays stay hidden until an action mode is animated.
     */
    private final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0f, 0f);
    /**
     * Menu resource for the action mode; 0 skips creating the ActionModeHelper in onBindView.
     */
    private final int actionModeMenuId;
    private final SelectionSet selection = new SelectionSet();
    private final DismissibleTip.OnTipShownListener headerListener;
    private ConcatAdapter concatAdapter;
    private GameAdapter gameAdapter;
    private DismissibleTip.TipAdapter emptyStateAdapter;

    @Inject
    private AppSettings preferences;
    @Inject
    private PuzzleDatabase gameRepository;
    @Inject
    private SwipeRefreshManager swipeRefreshManager;

    @Inject
    private Task reloadTask;
    /**
     * Pull-to-refresh callback registered in onRestoreState; it clears both the list and the
     * selection before reloading.
     */
    private final SwipeRefreshManager.RefreshCallback onPuzzleChanged = this::reloadGamesFully;
    /**
     * Mirror of the show-solutions preference, read in onBindView and flipped by onFilterToggled;
     * bindViewHolder uses it to decide previews and whether solved games are restored.
     */
    private boolean filterActive;
    /**
     * Last loaded map from game id to GameListItem; it is null until the first load finishes, and
     * findItem and getFilteredItems treat that as empty.
     */
    private Map items;
    private ActionModeHelper actionModeCallback;
    /**
     * Handle of the running background load; it is cleared when the load completes or when the
     * next reload cancels it.
     */
    private Future pendingLoad;

    private final SelectionSet.SelectionListener selectionListener;
    {
        // Any selection change triggers a full redraw, so every row updates its activated state.
        selectionListener = index -> onSelectionChangedAt(index);
    }

    private final ActionModeHelper.ItemClickListener actionModeHandler;
    {
        // Action-mode menu taps are ignored once the fragment is detached.
        actionModeHandler = (item, index) -> onActionItemSelected(item, index);
    }

    protected AbstractGameListFragment(int actionModeMenuId) {

        // Ignores tip events after detach and plays a click only for a dismissal, then rebuilds
        // both the game rows and the tip rows.
        this.headerListener = (tip, dismissed) -> {
            if (!isAttached()) {
                return;
            }
            if (dismissed) {
                SoundEffects.sendButtonClick();
            }
            updateAdapter();
        };
        this.actionModeMenuId = actionModeMenuId;
    }

    private void onSelectionChangedAt(int index) {
        notifyDataChanged();
    }

    private boolean onActionItemSelected(MenuItem item, int index) {
        return isAttached() && handleMenuItem(item, index);
    }

    @Override
    protected void onBindView(ViewBinder holder, Bundle savedInstanceState) {
        super.onBindView(holder, savedInstanceState);

        var args = getArgs();
        // An absent or zero emptyTextId leaves the default empty text in place.
        int emptyTextId = args.getInt("emptyTextId", 0);
        if (emptyTextId != 0)
            setEmptyText(getContext().getText(emptyTextId));

        // Registered before the action mode is recreated, so restored selections redraw their
        // rows.
        selection.addListener(selectionListener);

        if (actionModeMenuId != 0) {
            actionModeCallback = new ActionModeHelper(getActivity(), selection, actionModeMenuId, actionModeHandler) {
                @Override
                protected void onActionModeDestroyed() {
                    AbstractGameListFragment.this.onActionModeFinished();
                }

                @Override
                protected void onActionModeCreated() {
                    AbstractGameListFragment.this.onActionModeStarted();
                }

                @Override
                protected boolean onPrepareActionMenu(Menu menu) {
                    return AbstractGameListFragment.this.prepareActionMenu(menu);
                }

                @Override
                protected void updateTitle(ActionMode mode, int selected) {
                    AbstractGameListFragment.this.setActionTitle(mode, selected);
                }
            };
            // Restores the action mode when the flag in getExtra() is still set from an earlier
            // binding of this screen.
            if (isActionMode())
                startActionMode();
        }

        filterActive = preferences.isShowSolutions();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // Pull-to-refresh on this layout calls reloadGamesFully; onDetachView unregisters the same
        // callback.
        swipeRefreshManager.addLayout(onPuzzleChanged, getRefreshLayout());
    }

    @Override
    protected void onDetachView(ViewBinder holder) {
        super.onDetachView(holder);

        swipeRefreshManager.removeLayout(onPuzzleChanged);

        // Stops the 20-second row refresh armed in createAdapter, so it cannot fire for a detached
        // view.
        getHandler().removeMessages(1);
    }

    @Override
    protected Bundle onSaveInstanceState() {
        var outState = new Bundle();
        // Selected ids are stored under one key, and onRestoreInstanceState reads them back with
        // the same key.
        selection.save(outState, "fgp:selection");
        return outState;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        selection.restore(savedInstanceState, "fgp:selection");
    }

    /**
     * Returns true when the menu id was handled; subclasses add their own ids and fall back to
     * this method for clearing the selection and selecting all.
     */
    protected boolean handleMenuItem(MenuItem item, int id) {
        if (id == ViewIds.action_clear_selection) {
            clearSelection();
            return true;
        } else if (id == ViewIds.action_select_all) {
            selectAll();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        // Keeps the check mark of the show-solutions item in step with filterActive each time the
        // menu is prepared.
        var item = menu.findItem(ViewIds.action_show_solutions);
        if (item != null) {
            item.setChecked(filterActive);
        }
    }

    protected void onItemClicked(GameListItem item) {
    }

    /**
     * Redraws rows so each one starts the overlay fade-in, and records the flag that isActionMode
     * and onBindView read.
     */
    protected void onActionModeStarted() {
        notifyDataChanged();
        getExtra().putBoolean("actionMode", true);
        animateActionMode(0f, 1f);
    }

    protected void onActionModeFinished() {
        notifyDataChanged();
        getExtra().putBoolean("actionMode", false);
        animateActionMode(1f, 0f);
    }

    protected boolean prepareActionMenu(Menu menu) {
        return false;
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        gameAdapter = new GameAdapter();
        emptyStateAdapter = new DismissibleTip.TipAdapter();

        var config = new ConcatAdapter.Config.Builder()
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .build();
        // Tips come first, so their rows take positions 0 up to the tip count minus one, which the
        // span lookup relies on; isolated stable ids let each adapter use ids that need only be
        // unique within itself.
        concatAdapter = new ConcatAdapter(config, emptyStateAdapter, gameAdapter);

        setLoadingState(false);
        // A quiet reload keeps any selection restored from saved state.
        reloadGamesQuietly();

        // Arms a repeating refresh: onHandleMessage rebinds all game rows and posts the same
        // message again every 20 seconds while the fragment is attached.
        getHandler().sendEmptyMessageDelayed(1, 20 * 1000L);

        return concatAdapter;
    }

    /**
     * Shows the number of selected items on the action mode.
     */
    protected void setActionTitle(ActionMode mode, int selected) {
        mode.setTitle(String.valueOf(selected));
    }

    /**
     * Pull-to-refresh path: empties the visible list and the selection before reloading.
     */
    protected void reloadGamesFully() {
        reloadGames(true, true);
    }

    /**
     * Keeps the current rows visible until new data arrives, but drops the selection.
     */
    protected void reloadGamesSilently() {
        reloadGames(false, true);
    }

    /**
     * Keeps both the rows and the selection; createAdapter uses this for the first load.
     */
    protected void reloadGamesQuietly() {
        reloadGames(false, false);
    }

    @Override
    public void configureRecyclerView(RecyclerView recyclerView) {
        var context = getContext();
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new Divider(DisplayUtils.dpToPixelsRounded(context, 1f), ScreenUtils.getDividerDrawable(context)));

        // More than one column switches to a grid in which tip rows span the full width; a single
        // column uses a plain list.
        int spanCount = ScreenUtils.getColumnCount(getActivity());
        if (spanCount > 1) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
            configureSpanCount(layoutManager);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    protected void configureSpanCount(GridLayoutManager layoutManager) {
        // Example with 3 spans and 2 tips: positions 0 and 1 span 3 columns, and each position
        // from 2 on takes 1 column.
        int spanCount = layoutManager.getSpanCount();
        layoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        try {
                            // header rows span the whole width
                            return position < emptyStateAdapter.getItemCount() ? spanCount : 1;
                        } catch (IndexOutOfBoundsException e) {
                            LOG.warn("Exception in getSpanSize",
                                    e);
                        }

                        // Falls back to a single column when the tip-count lookup throws.
                        return 1;
                    }
                }
        );
    }

    /**
     * Selects every id shown in the game adapter, which holds the filtered list rather than every
     * loaded game; a null adapter means createAdapter has not run yet.
     */
    protected void selectAll() {
        if (gameAdapter == null)
            return;

        var selected = new HashSet();
        int n = gameAdapter.getItemCount();
        for (int i = 0; i < n; i++) {
            selected.add(gameAdapter.getItem(i).getGameId());
        }

        selection.replaceSelection(selected);
    }

    protected void startActionMode() {
        actionModeCallback.ensureActionMode();
    }

    private GameListItem newListItem(GameStorage storage, Map gameMap, PuzzleId puzzleId) {
        return buildListItem(storage, puzzleId, gameMap);
    }

    /**
     * Maps each matching database record by its puzzle id; Collectors.toMap throws
     * IllegalStateException if two records share an id.
     */
    private Map loadGameInfos(String query, PuzzleFilter state) {
        try (Stream<GameInfo> stream = gameRepository.streamGames(query, state)) {
            return stream.collect(Collectors.toMap(GameInfo::getPuzzleId, info -> info));
        }
    }

    /**
     * Runs on the background thread and returns a map from game id to GameListItem; with no query,
     * items are built only from database records that match the state filter.
     */
    private Map loadGames(String query, PuzzleFilter state) {
        if (query == null) {
            try (Stream<GameInfo> stream = gameRepository.streamGames(null, state)) {
                return stream.collect(Collectors.toMap(GameInfo::getPuzzleId, GameListItem::new));
            }
        }

        // With a query, the query names a storage, and every puzzle in that storage becomes an
        // item; it carries its database record when one exists, so puzzles without a record still
        // appear.
        var gameStorage = StorageFactory.getStorage(getContext(), query);

        var gameMap = loadGameInfos(query, state);

        var puz = ((List<PuzzleId>) gameStorage.getPuzzles()).stream().map(puzzleId -> newListItem(gameStorage,
                gameMap, puzzleId));

        return puz.collect(Collectors.toMap(GameListItem::getGameId, item -> item));
    }

    private void reloadGames(boolean clearList, boolean clearSelection) {
        if (pendingLoad != null) {
            // cancel(false) does not interrupt a load that is already running.
            pendingLoad.cancel(false);
            pendingLoad = null;
        }

        if (clearList) {
            // Clearing first shows an empty list until the load completes.
            gameAdapter.setItems(Collections.emptyList());
        }

        if (clearSelection) {
            clearSelection();
        }

        reloadTask.run();
        // Read here on the calling thread, so the background load uses fixed values instead of
        // calling subclass hooks itself.
        var searchText = getSearchText();
        var gameState = getGameState();
        // onGamesLoaded expects the result to be the map built by loadGames.
        pendingLoad = runAsync(
                () -> loadGames(searchText, gameState), new LoadedGamesConsumer(this));
    }

    protected void updateAdapter() {
        LOG.trace("updateAdapter()");
        // Does nothing until createAdapter has built the adapters.
        if (concatAdapter == null)
            return;

        List theItems = getSortedItems();
        // Drops selected ids that no longer appear in the filtered list before the rows are
        // replaced.
        removeStaleSelections(theItems);
        gameAdapter.setItems(theItems);

        // Tip rows are derived from the same sorted list; the default transformGames yields none.
        List listItems = transformGames(theItems);
        emptyStateAdapter.setTips(listItems);
    }

    protected List transformGames(List gameListItems) {
        return Collections.emptyList();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        LOG.debug("onMenuItemSelected(item={})", menuItem);

        int itemId = menuItem.getItemId();
        if (itemId == ViewIds.action_select) {
            startActionMode();
            return true;
        }

        if (itemId == ViewIds.action_select_all) {
            selectAll();
            return true;
        }

        if (itemId == ViewIds.action_show_solutions) {
            onFilterToggled(menuItem);
            return true;
        }

        return false;
    }

    protected void clearSelection() {
        selection.clear();
        // Clears the ids first, then ends the action mode only if one is active.
        if (isActionMode())
            actionModeCallback.finish();
    }

    /**
     * Keeps only the selected ids that are present in list: each listed id is taken out of the set
     * from getSelected, and whatever remains is removed from the selection. Example: selected
     * {a,b,c} and list {a,c} leave {b}, so b is deselected.
     */
    private void removeStaleSelections(List list) {
        var selected = selection.getSelected();

        for (GameListItem item : (List<GameListItem>) list) {
            selected.remove(item.getGameId());
        }

        selection.removeAll(selected);
    }

    /**
     * Completion of a load: stores the map, rebuilds the rows and asks the action menu to refresh.
     */
    void onGamesLoaded(TaskResult result) {
        pendingLoad = null;

        setLoadingState(true);

        items = (Map) result.getResult();

        updateAdapter();
        if (actionModeCallback != null)
            actionModeCallback.refreshMenu();
    }

    private void toggleSelection(GameListItem item, int position) {
        PuzzleId gameId = item.getGameId();
        // the single item is refreshed below, so skip the full refresh from the listener
        selection.removeListener(selectionListener);
        selection.toggle(gameId);
        selection.addListener(selectionListener);
        gameAdapter.notifyItemChanged(position);
    }

    private void notifyDataChanged() {
        if (concatAdapter != null) {
            concatAdapter.notifyDataSetChanged();
        }
    }

    protected SelectionSet getSelection() {
        return selection;
    }

    protected boolean isActionMode() {
        // The flag lives in getExtra() and is written by onActionModeStarted and
        // onActionModeFinished.
        return getExtra().getBoolean("actionMode");
    }

    protected DismissibleTip createHeaderFromResource(int resId, String url) {
        return createHeader(getString(resId), url);
    }

    /**
     * Every tip shares headerListener, so showing or dismissing any tip rebuilds the adapters.
     */
    protected DismissibleTip createHeader(String text, String url) {
        return DismissibleTip.create(getContext(), text, url, headerListener);
    }

    /**
     * May return null to keep the map's iteration order.
     */
    protected abstract Comparator getComparator();

    /**
     * May return null to show every loaded item.
     */
    protected abstract GameFilter getGameFilter();

    /**
     * Null loads from the database alone; any other value names a storage whose puzzles are
     * listed.
     */
    protected abstract String getSearchText();

    protected abstract PuzzleFilter getGameState();

    /**
     * Looks up the last loaded map, including items hidden by the filter; returns null before the
     * first load or for an unknown id.
     */
    protected GameListItem findItem(PuzzleId gameId) {
        return items == null ? null : (GameListItem) items.get(gameId);
    }

    @Override
    protected void onHandleMessage(Message message) {
        // Rebinds only the game rows and re-arms itself; once the fragment is detached, the chain
        // stops.
        if (isAttached()) {
            gameAdapter.notifyDataSetChanged();
            getHandler().sendEmptyMessageDelayed(1, 20 * 1000L);
        }
    }

    private List getSortedItems() {
        var filteredList = getFilteredItems();
        return sortItems(filteredList);
    }

    private List getFilteredItems() {
        if (items == null || items.isEmpty())
            return Collections.emptyList();

        var filter = getGameFilter();
        if (filter == null)
            return new ArrayList(items.values());

        // The capacity only assumes that about half the items match.
        var list = new ArrayList(items.size() / 2);
        for (GameListItem gameInfo : (Collection<GameListItem>) items.values()) {
            if (filter.matches(gameInfo)) {
                list.add(gameInfo);
            }
        }

        return list;
    }

    /**
     * Sorts in place; a null comparator or an empty list leaves the order unchanged.
     */
    private List sortItems(List list) {
        var comparator = getComparator();
        if (comparator != null && !list.isEmpty())
            list.sort(comparator);

        return list;
    }

    private GameListItem buildListItem(GameStorage storage, PuzzleId puzzleId, Map gameMap) {
        GameInfo gameInfo = (GameInfo) gameMap.get(puzzleId);
        PuzzleInfo info = storage.getPuzzleData(puzzleId);
        Instant created = storage.getModifiedTime(puzzleId);

        // Without a database record for this puzzle, the item is built from the id alone; either
        // way, the storage's modified time serves as the creation date.
        return gameInfo != null
                ? new GameListItem(gameInfo, info, created)
                : new GameListItem(puzzleId, info, created);
    }

    /**
     * Flips the flag, persists it as the show-solutions preference and redraws, so bindViewHolder
     * re-evaluates previews.
     */
    private void onFilterToggled(MenuItem menuItem) {
        var checked = !filterActive;
        menuItem.setChecked(checked);
        filterActive = checked;

        preferences.setShowSolutions(filterActive);

        notifyDataChanged();
    }

    private void animateActionMode(float toAlpha, float toScale) {
        // Animates linearly between the two values over 166 ms; values 0 and 1 fade in, 1 and 0
        // fade out, and rows bound during the run pick up the current value and continue from
        // there.
        fadeAnimator.setFloatValues(toAlpha, toScale);
        fadeAnimator.setDuration(166);
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.start();
    }

    /**
     * Adapter for the game rows; while a list is shown it caches one GameStorage per puzzle
     * family, and it empties that cache whenever the item list changes.
     */
    private class GameAdapter extends RecyclerView.Adapter {

        private final DateTimeFormatter dateFormat;
        private final DateTimeFormatter timeFormat;
        private final DateTimeFormatter dateTimeFormat;
        private final BoardPainter puzzleTheme;

        private final Map<String, GameStorage> puzzleCache = new HashMap<>();
        private List items = Collections.emptyList();
        /**
         * Midnight of the current day in the system zone, recomputed by setItems; rows are bound
         * only after setItems supplies items, so formatDate always finds it set.
         */
        private Instant startOfToday;

        public GameAdapter() {
            setHasStableIds(true);

            puzzleTheme = createTheme();

            // Dates use the first configured locale and the system time zone.
            Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
            dateFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(locale).withZone(ZoneId.systemDefault());
            timeFormat = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(locale).withZone(ZoneId.systemDefault());
            dateTimeFormat = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT).withLocale(locale).withZone(ZoneId.systemDefault());
        }

        private BoardPainter createTheme() {
            BoardPainter.Builder builder = preferences
                    .getColorScheme(getContext())
                    .newBuilder(true);
            // Doubles the text size in the board previews.
            builder.textSizeFactor = 2f;
            return builder.build();
        }

        private String formatDate(Instant time) {
            // Example with startOfToday at midnight: 09:00 today gives the today text, 15:00
            // yesterday gives the yesterday text, and two days ago gives the short date-time. A
            // time exactly at midnight falls to the yesterday branch because isAfter is strict.
            if (time.isAfter(startOfToday)) {
                return getFormattedString(ResourceIds.today_at, timeFormat.format(time));
            } else if (time.isAfter(startOfToday.minus(1, ChronoUnit.DAYS))) {
                return getFormattedString(ResourceIds.yesterday_at, timeFormat.format(time));
            } else {
                return dateTimeFormat.format(time);
            }
        }

        private GameStorage getGameFor(PuzzleId gameId) {
            // Loads at most one storage per family for the lifetime of the current list.
            return puzzleCache.computeIfAbsent(gameId.family, this::loadGame);
        }

        private String formatDetail(Context context, PuzzleInfo info, Level type, Instant created) {
            String detail = PuzzleLabels.puzzleLabelFormatted(context, info, type, true);
            // Times after the epoch append the short date in parentheses, as "label (date)"; the
            // epoch itself or anything earlier shows the label alone.
            return created.isAfter(Instant.EPOCH) ? String.format("%s (%s)", detail, dateFormat.format(created)) : detail;
        }

        private GameStorage loadGame(String family) {
            return StorageFactory.getStorage(getContext(), family);
        }

        private void onItemClick(GameViewHolder holder, View view) {
            if (!isAttached())
                return;

            int offset = holder.getBindingAdapterPosition();
            // -1 means the holder is no longer bound to a position, so the click is dropped.
            if (offset == -1)
                return;

            SoundEffects.sendButtonClick();

            GameListItem item = getItem(offset);
            // In action mode a tap toggles the selection; otherwise the subclass handles it.
            if (isActionMode()) {
                toggleSelection(item, offset);
            } else {
                AbstractGameListFragment.this.onItemClicked(item);
            }
        }

        private boolean onItemLongClick(GameViewHolder holder, View view) {
            if (!isAttached())
                return false;

            SoundEffects.sendButtonClick();

            int offset = holder.getBindingAdapterPosition();
            if (offset == -1)
                return false;

            GameListItem item = getItem(offset);
            // A long press toggles the selection whether or not an action mode is active.
            toggleSelection(item, offset);

            return true;
        }

        public GameListItem getItem(int index) {
            return (GameListItem) items.get(index);
        }

        public void bindViewHolder(GameViewHolder holder, int position) {
            if (!isAttached())
                return;

            var context = holder.itemView.getContext();

            GameListItem item = getItem(position);
            PuzzleId gameId = item.getGameId();
            GameInfo gameInfo = item.getGameInfo();

            // The puzzle, its data and its level come from the family's storage rather than from
            // the list item.
            var storage = getGameFor(gameId);
            PuzzleState puzzle = storage.getPuzzle(gameId);
            PuzzleInfo info = storage.getPuzzleData(gameId);

            // The preview is shown unless the show-solutions flag is on and this item is
            // abandoned.
            var solutionsVisible = !filterActive || !item.isAbandoned();
            holder.puzzleView.setPuzzle(puzzle);
            holder.puzzleView.setPreview(solutionsVisible);

            SudokuVariant variant = puzzle.getVariant();
            holder.titleText.setText(PuzzleLabels.puzzleTypeLabel(context,
                    variant));

            var labelDetail = formatDetail(context, info, storage.getLevel(), item.getDateCreated());
            holder.subtitleText.setText(labelDetail);

            boolean notStarted = gameInfo.isNotStarted();
            // Unstarted games hide the time, last-played and status views; every branch sets
            // visibility, so recycled rows keep no old state.
            if (notStarted) {
                holder.elapsedText.setVisibility(View.GONE);
                holder.lastPlayedText.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
            } else {
                // With the flag on, a solved game whose loaded puzzle is unchanged gets its saved
                // state restored before display.
                if (filterActive && gameInfo.isSolved() && !puzzle.isModified()) {
                    puzzle.restoreMemento(gameInfo.getSavedState());
                }

                String elapsedTime = ElapsedTimeFormat.format(gameInfo.getTimerValue());
                holder.elapsedText.setText(elapsedTime);
                holder.elapsedText.setVisibility(View.VISIBLE);

                holder.lastPlayedText.setText(formatDate(gameInfo.getDateModified()));
                holder.lastPlayedText.setVisibility(View.VISIBLE);

                if (gameInfo.isPinned()) {
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.statusIcon.setImageResource(IconIds.ic_pinned);
                } else {
                    holder.statusIcon.setVisibility(View.GONE);
                }
            }

            // Every row copies the animator's current value to alpha and to both scales, so the
            // overlay grows and fades together.
            float selectionAlpha = (float) fadeAnimator.getAnimatedValue();
            holder.selectionOverlay.setAlpha(selectionAlpha);
            holder.selectionOverlay.setScaleX(selectionAlpha);
            holder.selectionOverlay.setScaleY(selectionAlpha);

            if (fadeAnimator.isRunning()) {
                // continue the running fade for the remaining time
                long duration = (long) (fadeAnimator.getDuration() * (1 - fadeAnimator.getAnimatedFraction()));
                // The target follows the current mode: shown fully with deceleration when
                // entering, hidden with acceleration when leaving.
                float toAlpha = isActionMode() ? 1f : 0f;
                holder.selectionOverlay.animate()
                        .setDuration(duration)
                        .alpha(toAlpha)
                        .setInterpolator(isActionMode() ? new DecelerateInterpolator() : new AccelerateInterpolator())
                        .scaleX(toAlpha)
                        .scaleY(toAlpha);
            }

            // The activated state marks selected rows on both the card and its overlay.
            boolean selected = selection.contains(gameId);
            holder.container.setActivated(selected);
            holder.selectionOverlay.setActivated(selected);
        }

        @Override
        public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            var addedView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.game_list_item, parent, false);
            var viewHolder = new GameViewHolder(addedView, puzzleTheme);
            // The listeners capture the holder and read its position at click time, because the
            // position can change after binding.
            addedView.setOnClickListener(view -> onItemClick(viewHolder, view));
            addedView.setOnLongClickListener(view -> onItemLongClick(viewHolder, view));
            return viewHolder;
        }

        public void setItems(List gameInfos) {
            items = gameInfos;
            // Cached storages are dropped, so the new list reads fresh storage.
            puzzleCache.clear();
            // Midnight is recomputed here, so today and yesterday labels are relative to the last
            // list update.
            startOfToday = ZonedDateTime.now().truncatedTo(ChronoUnit.DAYS).toInstant();
            notifyDataSetChanged();
            // The empty view shows when no game rows remain, whatever the number of tip rows.
            setEmptyViewVisible(getItemCount() == 0);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // The ids need only be unique within this adapter because of the isolated stable-id
            // mode.
            return getItem(position).getId();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((GameViewHolder) holder, position);
        }
    }

    /**
     * Holds the views of one game row, looked up once per inflated layout; the puzzle view gets
     * the shared theme.
     */
    private static final class GameViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final MimevelPuzzleView puzzleView;
        public final TextView titleText;
        public final TextView subtitleText;
        public final TextView elapsedText;
        public final TextView lastPlayedText;
        public final ImageView statusIcon;
        public final View selectionOverlay;

        public GameViewHolder(View itemView, BoardPainter puzzleTheme) {
            super(itemView);

            this.container = itemView.findViewById(ViewIds.game_item_card);
            this.puzzleView = (MimevelPuzzleView) itemView.findViewById(ViewIds.game_item_puzzle);
            this.selectionOverlay = itemView.findViewById(ViewIds.game_item_selection);
            this.titleText = (TextView) itemView.findViewById(ViewIds.game_item_title);
            this.subtitleText = (TextView) itemView.findViewById(ViewIds.game_item_subtitle);
            this.elapsedText = (TextView) itemView.findViewById(ViewIds.game_item_time);
            this.lastPlayedText = (TextView) itemView.findViewById(ViewIds.game_item_last_played);
            this.statusIcon = (ImageView) itemView.findViewById(ViewIds.game_item_status);

            puzzleView.setTheme(puzzleTheme);
            puzzleView.setLayerType(2, null);
        }
    }
}
