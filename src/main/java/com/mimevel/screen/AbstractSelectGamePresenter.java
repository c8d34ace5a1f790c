/*
 * Base screen for choosing a puzzle game, holding the current variant, level, status filter, sort
 * order and sort direction. The list reads filter and sort state through getGameFilter and
 * getComparator. User choices arrive from spinners and menu items, and each setter returns early
 * when nothing changed, otherwise refreshing the adapter or reloading games, then the options menu
 * and stored preferences. Sort order and direction are stored per filter in SharedPreferences
 * under keys built from the constructor prefix, so each filter keeps its own ordering. State comes
 * from the saved Bundle when there is one, otherwise from defaults and preferences, and onBindView
 * hides the filter toolbar in the double-pane layout.
 */
package com.mimevel.screen;

import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleFilter;
import app.mimevel.storage.PuzzleId;

import app.mimevel.util.DisplayUtils;
import app.mimevel.util.MenuTinter;

import androidx.appcompat.R;

import app.flow.ViewBinder;

import app.game.GameVariant;
import app.game.ResourceIds;
import app.game.StringIds;
import app.game.PuzzleLabels;
import app.game.ViewIds;

import app.inject.Inject;

import logging.Logger;
import logging.LoggerFactory;

import app.model.Level;

import app.render.AppSettings;

import app.screen.DialogManager;

import app.tooltip.AnchorShapes;
import app.tooltip.ToolbarViews;
import app.tooltip.Tooltip;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractSelectGamePresenter extends AbstractGameListFragment
        implements ConfirmDiscardDialog.ConfirmDiscardListener {
    @Inject protected DialogManager dialogManager;
    @Inject private PuzzleDatabase puzzleStore;
    @Inject private AppSettings settings;
    private Toolbar toolbar;
    private View filterBar;
    private SharedPreferences prefs;

    private GameVariant variant;
    private Level level;
    private StatusFilter filter;
    private SortOrder sortOrder;
    private boolean ascending;
    /**
     * Namespace for preference keys: with prefix "p", the keys are "p.filter",
     * "p.sortOrder.SOLVED" and "p.ascending.SOLVED", so two subclasses with different prefixes
     * keep separate settings in the same preferences file.
     */
    private final String prefix;

    private static final Logger logger = LoggerFactory.getLogger("AbstractSelectGamePresenter");

    protected AbstractSelectGamePresenter(int layout, String prefix) {
        super(layout);
        this.prefix = prefix;
    }

    protected GameVariant getVariant() {
        return variant;
    }

    protected abstract GameVariant createDefaultVariant();

    protected abstract Level createDefaultLevel();

    @Override
    public void onConfirm2() {
        for (PuzzleId id : (Iterable<PuzzleId>) getSelection()) {
            GameListItem item = findItem(id);
            if (item == null || item.isSolved()) continue;
            GameInfo e = GameInfo.createNotStarted(id);
            puzzleStore.saveGame(e);
        }
        reloadGamesSilently();
    }

    /**
     * Returns true at the first selected item that is found and not solved; an empty selection, or
     * one where every item is solved or missing, gives false.
     */
    protected boolean hasUnfinished() {
        for (PuzzleId id : (Iterable<PuzzleId>) getSelection()) {
            GameListItem entry = findItem(id);
            if (entry == null) continue;
            if (!entry.isSolved()) return true;
        }
        return false;
    }

    @Override
    protected Comparator getComparator() {
        return sortOrder.getComparator(ascending);
    }

    @Override
    protected GameFilter getGameFilter() {
        return filter.getPredicate();
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
        boolean isCustom = level == Level.CUSTOM;
        List<GameVariant> variants = isCustom ? GameVariant.standardVariants() : Arrays.asList(GameVariant.VARIANTS);
        List<Level> levels = isCustom ? Collections.emptyList() : Level.standardValues();
        if (toolbar.getVisibility() == View.VISIBLE) {
            ViewBinder getView = getView();
            setupVariantSpinner((Spinner) getView.findView(ViewIds.variantSpinner), variants, 320);
            setupLevelSpinner((Spinner) getView.findView(ViewIds.levelSpinner), levels, 550);
            Menu toolbarMenu = toolbar.getMenu();
            toolbarMenu.clear();
            inflater.inflate(StringIds.filterSortMenu, toolbarMenu);
            toolbar.setOnMenuItemClickListener(this::onMenuItemSelected);
        } else {
            inflater.inflate(StringIds.spinnerMenu, menu);
            addSortSpinner(menu, variants);
            addLevelSpinner(menu, levels);
            inflater.inflate(StringIds.filterSortMenu, menu);
        }
        inflater.inflate(StringIds.selectGameMenu, menu);
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        super.onPrepareMenu(menu);
        if (findMenuItem(menu, ViewIds.menuSortAscending) == null) return;
        findMenuItem(menu, filter.getTitleId()).setChecked(true);
        findMenuItem(menu, sortOrder.getTitleId()).setChecked(true);
        findMenuItem(menu, ViewIds.menuSortAscending).setChecked(ascending);
        boolean enabled = filter != StatusFilter.NOT_STARTED;
        findMenuItem(menu, ViewIds.menuSortTimer).setEnabled(enabled);
        findMenuItem(menu, ViewIds.menuSortDatePlayed).setEnabled(enabled);
        boolean isCustom = (level == Level.CUSTOM);
        // Date-created sorting is offered only for custom levels, which matches
        // getDefaultSortOrder choosing DATE_CREATED only in that case.
        findMenuItem(menu, ViewIds.menuSortDateCreated).setVisible(isCustom);
        MenuTinter tinter = new MenuTinter(getContext());
        tinter.tintMenu(toolbar.getMenu());
    }

    protected void onLevelChanged(Level level) {}

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            variant = createDefaultVariant();
            level = createDefaultLevel();
            loadFilter();
            loadSortOrder();
        } else {
            variant = (GameVariant) savedInstanceState.getParcelable("gameVariant");
            level = (Level) savedInstanceState.getSerializable("level");
            filter = (StatusFilter) savedInstanceState.getSerializable("filter");
            sortOrder = (SortOrder) savedInstanceState.getSerializable("order");
            ascending = savedInstanceState.getBoolean("ascending");
        }
    }

    @Override
    protected Bundle onSaveInstanceState() {
        Bundle outState = super.onSaveInstanceState();
        outState.putParcelable("gameVariant", variant);
        outState.putSerializable("level", level);
        outState.putSerializable("filter", filter);
        outState.putSerializable("order", sortOrder);
        outState.putBoolean("ascending", ascending);
        return outState;
    }

    @Override
    protected void onBindView(ViewBinder binder, Bundle savedInstanceState) {
        super.onBindView(binder, savedInstanceState);
        toolbar = (Toolbar) binder.findView(ViewIds.filterToolbar);
        filterBar = binder.findView(ViewIds.filterBar);
        AppCompatActivity activity = getActivity();
        boolean isDoublePane =
                (PuzzleLabels.isLandscape(getContext()))
                        && !(DisplayUtils.screenWidthDp(activity) < 592.0F)
                        && !(DisplayUtils.screenHeightDp(activity) > 552.0F);
        if (isDoublePane) {
            toolbar.setVisibility(View.GONE);
            filterBar.setVisibility(View.GONE);
            return;
        } else {
            binder.findView(app.flow.ViewIds.rootId).setElevation(0.0F);
            this.filterBar.setElevation(toolbar.getElevation());
        }
    }

    private Context getActionBarContext() {
        ActionBar actionBar = getActivity().getSupportActionBar();
        // Throws a NullPointerException when the activity has no support action bar, because the
        // spinners need its themed context.
        Objects.requireNonNull(actionBar);
        return actionBar.getThemedContext();
    }

    protected void onVariantChanged(GameVariant v) {}

    @Override
    protected String getSearchText() {
        if (variant != null && level != null)
            return (level == Level.CUSTOM
                    ? variant.getDisplayName()
                    : variant.getDisplayName(level));
        throw new IllegalStateException();
    }

    @Override
    protected PuzzleFilter getGameState() {
        return PuzzleFilter.NOT_RESET;
    }

    protected void setFilter(final StatusFilter filter) {
        // The order matters. The sort order for the new filter is loaded first, so the adapter
        // refresh uses that filter's stored comparator. The selection is cleared because it may
        // hold games the new filter hides, the menu is rebuilt to update the check marks and
        // enabled states, and then the filter and its sort settings are saved.
        if (this.filter == filter) return;
        this.filter = filter;
        loadSortOrder();
        updateAdapter();
        clearSelection();
        getActivity().invalidateOptionsMenu();
        saveSettings();
    }

    protected final void setVariant(final GameVariant variant) {
        // Comparison is by reference; an unchanged variant does not reload and does not call the
        // subclass hook.
        if (this.variant == variant) return;
        this.variant = variant;
        reloadGamesSilently();
        onVariantChanged(variant);
    }

    protected final void setLevel(final Level level) {
        if (this.level == level) return;
        this.level = level;
        reloadGamesSilently();
        onLevelChanged(level);
    }

    private void loadSortOrder() {
        // Falls back to the default for the filter when nothing is stored. For example, SOLVED
        // with no stored values gives TIMER, descending. Enum valueOf throws
        // IllegalArgumentException if the stored string names no constant.
        this.sortOrder =
                SortOrder.valueOf(
                        this.getPrefs()
                                .getString(
                                        this.prefix + ".sortOrder." + this.filter.name(),
                                        this.getDefaultSortOrder(this.filter).name()));
        this.ascending =
                this.getPrefs()
                        .getBoolean(
                                this.prefix + ".ascending." + this.filter.name(),
                                this.isDefaultAscending(this.filter));
    }

    private void saveSettings() {
        // Saves only the current filter's sort keys, leaving the other filters' stored orders as
        // they were; apply writes in the background.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(prefix + ".filter", this.filter.name());
        editor.putString(prefix + ".sortOrder." + this.filter.name(), this.sortOrder.name());
        editor.putBoolean(prefix + ".ascending." + this.filter.name(), ascending);
        editor.apply();
    }

    private void setSortOrder(final SortOrder sortOrder) {
        // Unlike setFilter, this keeps the selection, because only the order of the same items
        // changes.
        if (this.sortOrder == sortOrder) return;
        this.sortOrder = sortOrder;
        updateAdapter();
        getActivity().invalidateOptionsMenu();
        saveSettings();
    }

    private void setAscending(boolean ascending) {
        if (this.ascending == ascending) return;
        this.ascending = ascending;
        updateAdapter();
        getActivity().invalidateOptionsMenu();
        saveSettings();
    }

    private void addSortSpinner(Menu menu, List<GameVariant> variants) {
        // Builds the variant spinner, not a sort spinner, as the action view of the variant menu
        // item. Mode 1 is the dropdown mode of AppCompatSpinner, and the layout parameters are
        // wrap-content wide and match-parent high.
        MenuItem item = menu.findItem(ViewIds.menuVariant);
        Context themedContext = getActionBarContext();
        AppCompatSpinner spinner =
                new AppCompatSpinner(themedContext, null, R.attr.spinnerStyle, 0x1);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
        item.setActionView(spinner);
        setupVariantSpinner(spinner, variants, 0x250);
    }

    private void setupVariantSpinner(Spinner variantSpinner, List<GameVariant> variants, int width) {
        // The selection is set after the listener is installed, so the callback it triggers goes
        // through setVariant, which returns early when the variant is unchanged.
        Context context = variantSpinner.getContext();
        PuzzlePreviewAdapter adapter = new PuzzlePreviewAdapter(context, variants).withTitlesFor(context, width);
        variantSpinner.setAdapter(adapter);
        variantSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long id) {
                        GameVariant variant = adapter.getItem(pos);
                        setVariant(variant);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapter) {}
                });
        variantSpinner.setSelection(GameVariant.indexOf(this.variant));
    }

    private void addLevelSpinner(Menu menu, List<Level> variants) {
        MenuItem item = menu.findItem(ViewIds.menuLevel);
        // An empty list means a custom level, so the level menu item is hidden and no spinner is
        // built.
        if (variants.isEmpty()) {
            item.setVisible(false);
            return;
        }
        Context themedContext = getActionBarContext();
        AppCompatSpinner spinner =
                new AppCompatSpinner(themedContext, null, R.attr.spinnerStyle, 0x1);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
        item.setActionView(spinner);
        setupLevelSpinner(spinner, variants, 0x320);
    }

    private void setupLevelSpinner(Spinner variantSpinner, List<Level> levels, int width) {
        // An empty level list hides the spinner rather than showing an empty dropdown.
        if (levels.isEmpty()) {
            variantSpinner.setVisibility(View.GONE);
            return;
        }
        Context context = variantSpinner.getContext();
        LevelAdapter levelAdapter = new LevelAdapter(context, levels).configureForWidth(context, width);
        variantSpinner.setAdapter(levelAdapter);
        variantSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long id) {
                        Level level = levelAdapter.getItem(pos);
                        setLevel(level);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapter) {}
                });
        variantSpinner.setSelection(levels.indexOf(level));
    }

    private boolean isDefaultAscending(StatusFilter filter) {
        // Only NAME defaults to ascending: ALL gives true, IN_PROGRESS and SOLVED give false, and
        // NOT_STARTED gives false on a custom level and true otherwise.
        return getDefaultSortOrder(filter) == SortOrder.NAME;
    }

    private SortOrder getDefaultSortOrder(StatusFilter filter) {
        // The default depends on the current level as well as the filter, so for NOT_STARTED the
        // result changes when the level switches to or from custom.
        switch (filter) {
            case ALL:
                return SortOrder.NAME;
            case IN_PROGRESS:
                return SortOrder.DATE_PLAYED;
            case NOT_STARTED:
                if (level == Level.CUSTOM) return SortOrder.DATE_CREATED;
                else return SortOrder.NAME;
            case SOLVED:
                return SortOrder.TIMER;
            default:
                // Reached only if a StatusFilter constant is added without a case here.
                throw new IllegalStateException("missing case");
        }
    }

    private MenuItem findMenuItem(Menu appMenu, int itemId) {
        // Returns null when the item is in neither menu; onPrepareMenu avoids this through its
        // early return.
        MenuItem item = appMenu.findItem(itemId);
        return item != null ? item : toolbar.getMenu().findItem(itemId);
    }

    private SharedPreferences getPrefs() {
        // Created lazily on first use, because the context is not available at construction; mode
        // 0 is MODE_PRIVATE.
        if (this.prefs == null) {
            this.prefs = getContext().getSharedPreferences("SelectGamePresenter", 0);
        }
        return this.prefs;
    }

    private void loadFilter() {
        // The filter defaults to NOT_STARTED when no filter has been stored.
        this.filter =
                StatusFilter.valueOf(
                        this.getPrefs()
                                .getString(
                                        this.prefix + ".filter",
                                        StatusFilter.NOT_STARTED.name()));
    }

    @Override
    public boolean onMenuItemSelected(final MenuItem item) {
        logger.debug("onMenuItemSelected(item={})", item);
        int itemId = item.getItemId();
        if (itemId == ViewIds.menuFilterNotStarted) {
            setFilter(StatusFilter.NOT_STARTED);
            return true;
        } else if (itemId == ViewIds.menuFilterInProgress) {
            setFilter(StatusFilter.IN_PROGRESS);
            return true;
        } else if (itemId == ViewIds.menuFilterSolved) {
            setFilter(StatusFilter.SOLVED);
            return true;
        } else if (itemId == ViewIds.menuFilterAll) {
            setFilter(StatusFilter.ALL);
            return true;
        } else if (itemId == ViewIds.menuSortTimer) {
            setSortOrder(SortOrder.TIMER);
            return true;
        } else if (itemId == ViewIds.menuSortDatePlayed) {
            setSortOrder(SortOrder.DATE_PLAYED);
            return true;
        } else if (itemId == ViewIds.menuSortName) {
            setSortOrder(SortOrder.NAME);
            return true;
        } else if (itemId == ViewIds.menuSortDateCreated) {
            setSortOrder(SortOrder.DATE_CREATED);
            return true;
        } else if (itemId == ViewIds.menuSortAscending) {
            setAscending(!ascending);
            return true;
        }
        return super.onMenuItemSelected(item);
    }

    protected void hideFilterBar() {
        // The bar is made unclickable so taps do not reach it while it fades to zero alpha; it
        // still occupies its layout space.
        this.filterBar.setClickable(false);
        this.filterBar.animate().alpha(0.0F);
    }

    protected void showFilterBar() {
        // Looks the bar up when it has not been bound yet and starts it fully opaque, so the
        // animation has a defined start.
        if (this.filterBar == null) {
            this.filterBar = (View) getView().findView(ViewIds.filterBar);
            this.filterBar.setAlpha(1.0F);
        }
        this.filterBar.setClickable(true);
        this.filterBar.animate().alpha(1.0F);
    }

    void showTutorialHint1() {
        // Shown only while the filter-tooltip flag is set and after at least 5 invocations. The
        // tooltip anchors to the filter item on the filter toolbar when that is visible, and
        // otherwise on the root view cast to a Toolbar.
        if (!(settings.isShowTooltipFilterGames() && settings.getInvocations() >= 5)) return;
        ViewBinder getView = getView();
        Toolbar anchorBar;
        if (toolbar.getVisibility() == View.VISIBLE) {
            anchorBar = toolbar;
        } else {
            anchorBar = (Toolbar) getView.findView(app.flow.ViewIds.rootId);
        }
        AbstractSelectGamePresenter frag = this;
        Toolbar dismissBar = anchorBar;
        Tooltip.builder((ViewGroup) getView.findView(ViewIds.contentContainer))
                .setAnchorSupplier(
                        ToolbarViews.viewSupplierById(anchorBar, ViewIds.menuFilter))
                .setAnchorShape(AnchorShapes.createDefaultAnchor(19.0F))
                .setText(ResourceIds.filterGamesTooltip)
                .setDismissListener(v -> frag.onFilterTooltipDismissed(dismissBar, v))
                .build()
                .show();
    }

    // Opens the filter menu when the tooltip itself was tapped.
    private void onFilterTooltipDismissed(Toolbar anchorBar, boolean clicked) {
        // Clears the flag on every dismissal, tapped or not, so the hint does not appear again.
        settings.setShowTooltipFilterGames(false);
        if (clicked) {
            Menu menu = anchorBar.getMenu();
            if (menu != null) menu.performIdentifierAction(ViewIds.menuFilter, 0);
        }
    }

    /**
     * Each constant pairs a menu item id, used to check the current choice, with a comparator
     * factory. TIMER compares timer values, DATE_PLAYED compares date modified, NAME compares
     * PuzzleInfo values, and DATE_CREATED compares creation dates.
     */
    protected enum SortOrder {
        TIMER(ViewIds.menuSortTimer) {
            @Override
            public Comparator getComparator(boolean ascending) {
                return GameComparators.timeComparator(ascending);
            }
        },
        DATE_PLAYED(ViewIds.menuSortDatePlayed) {
            @Override
            public Comparator getComparator(boolean ascending) {
                return GameComparators.nameComparator(ascending);
            }
        },
        NAME(ViewIds.menuSortName) {
            @Override
            public Comparator getComparator(boolean ascending) {
                return GameComparators.valueComparator(ascending);
            }
        },
        DATE_CREATED(ViewIds.menuSortDateCreated) {
            @Override
            public Comparator getComparator(boolean ascending) {
                return GameComparators.titleComparator(ascending);
            }
        };

        private final int titleId;

        private SortOrder(int titleId) {
            this.titleId = titleId;
        }

        public abstract Comparator getComparator(boolean ascending);

        int getTitleId() {
            return titleId;
        }
    }

    /**
     * Pairs a list predicate with its menu item id. Constant names are part of the preference
     * keys, so renaming a constant loses its stored sort settings.
     */
    protected enum StatusFilter {
        ALL(GameFilter.allFilter, ViewIds.menuFilterAll),
        NOT_STARTED(GameFilter.notStartedFilter, ViewIds.menuFilterNotStarted),
        IN_PROGRESS(GameFilter.inProgressFilter, ViewIds.menuFilterInProgress),
        SOLVED(GameFilter.solvedFilter, ViewIds.menuFilterSolved);

        private final GameFilter predicate;
        private final int titleId;

        private StatusFilter(GameFilter predicate, int titleId) {
            this.predicate = predicate;
            this.titleId = titleId;
        }

        GameFilter getPredicate() {
            return predicate;
        }

        int getTitleId() {
            return titleId;
        }
    }
}
