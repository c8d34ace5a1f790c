/*
 * Lets the player pick a game variant and a level, then starts the next puzzle for that pair. The
 * two pickers and the selectedVariant and selectedLevel fields mirror each other through
 * setVariant and setLevel, which take values from saved state, from the last choice kept in
 * AppSettings, or from picker taps. Starting a game first saves the choice, then NextGame checks
 * the category's puzzles against stored game records. Depending on the result it opens a fresh
 * puzzle, asks before replacing one in progress, or reports that all are solved. A menu action and
 * a one-time tooltip both lead to the game browser.
 */
package com.mimevel.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;

import com.mimevel.app.AppNavigator;
import com.mimevel.widget.MimevelPuzzleView;
import com.mimevel.widget.ItemPicker;
import com.mimevel.widget.LevelView;

import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import java.util.List;
import java.util.Map;

import app.mimevel.storage.GameInfo;
import app.mimevel.storage.GameInfo.Status;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleFilter;
import app.mimevel.storage.PuzzleId;
import app.mimevel.storage.PuzzleSortOrder;
import app.flow.Presenter;
import app.flow.ViewBinder;
import app.game.GameVariant;
import app.game.LayoutIds;
import app.game.PuzzleLabels;
import app.game.ResourceIds;
import app.game.StringIds;
import app.game.ViewIds;
import app.inject.Inject;
import logging.Logger;
import logging.LoggerFactory;
import app.model.PuzzleState;
import app.model.Level;
import app.puzzle.StorageFactory;
import app.render.AppSettings;
import app.render.BoardPainter;
import app.render.ThemePolicy;
import app.screen.DialogManager;
import app.tooltip.AnchorShapes;
import app.tooltip.Tooltip;
import app.tooltip.ToolbarViews;

public class NewGamePresenter extends Presenter
    implements MenuProvider, DiscardInProgressGameDialog.DiscardConfirmListener {

  private static final Logger log = LoggerFactory.getLogger("NewGamePresenter");

  @Inject
  private AppNavigator navigator;

  @Inject
  private DialogManager router;

  @Inject
  private AppSettings settings;

  @Inject
  private PuzzleDatabase puzzleRepository;

  /**
   * Assigned in onBindView and null before then, which is why setVariant and setLevel check them
   * before updating the selection.
   */
  private ItemPicker variantPicker;
  private ItemPicker levelPicker;

  /**
   * Start out null and are filled by onRestoreInstanceState, from the saved bundle or from
   * AppSettings, and later by picker selections.
   */
  private GameVariant selectedVariant = null;
  private Level selectedLevel = null;

  @Override
  protected void onBindView(ViewBinder binder, Bundle savedInstanceState) {
    var actionBar = getActivity().getSupportActionBar();
    Objects.requireNonNull(actionBar);
    actionBar.setTitle(ResourceIds.title_new_game);

    setupVariantPicker(binder);
    setupLevelPicker(binder);

    binder.setClickListener(ViewIds.button_start_game, this::startGame);

    showTutorialHint(binder);
  }

  private void setupVariantPicker(ViewBinder binder) {
    variantPicker = (ItemPicker) binder.findView(ViewIds.variant_picker);
    // setVariant ignores a value equal to the current one, so a selection echoed back by the
    // picker has no further effect.
    variantPicker.setOnItemSelectedListener(item -> setVariant((GameVariant) item));
    variantPicker.setAdapter(new GameVariantAdapter(getContext()));
    variantPicker.setItems(GameVariant.VARIANTS);
    // Re-applies a selection that was restored before the view existed; if nothing was restored,
    // this passes null.
    variantPicker.setSelection(selectedVariant);
  }

  private void setupLevelPicker(ViewBinder binder) {
    levelPicker = (ItemPicker) binder.findView(ViewIds.level_picker);
    levelPicker.setOnItemSelectedListener(item -> setLevel((Level) item));
    levelPicker.setAdapter(new LevelAdapter());
    levelPicker.setItems(Level.standardValues());
    levelPicker.setSelection(selectedLevel);
  }

  @Override
  public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    menuInflater.inflate(StringIds.new_game, menu);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // A null bundle means a fresh screen, so the last variant and level saved in AppSettings are
    // used instead.
    if (savedInstanceState == null) {
      loadSelection();
    } else {
      var gameVariant = (GameVariant) savedInstanceState.getParcelable("gameVariant");
      setVariant(gameVariant);
      // The level is read as Serializable and the variant as Parcelable, matching the keys and
      // types written in onSaveInstanceState.
      var level = (Level) savedInstanceState.getSerializable("level");
      setLevel(level);
    }
  }

  @Override
  protected Bundle onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("gameVariant", selectedVariant);
    bundle.putSerializable("level", selectedLevel);
    return bundle;
  }

  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    log.debug("onMenuItemSelected(item={})", item);

    int id = item.getItemId();
    // Only the select-game action is handled here; returning false for other ids leaves them to
    // other menu handlers.
    if (id == ViewIds.action_select_game) {
      selectGame();
      return true;
    }

    return false;
  }

  private void loadSelection() {
    var gameVariant = settings.getLastGameVariant();
    setVariant(gameVariant);

    var level = settings.getLastLevel();
    setLevel(level);
  }

  private void selectGame() {
    // Reached both from the menu and from the tooltip's dismiss callback, so the detached check
    // covers a tooltip closing after the view is gone.
    if (!isAttached())
      return;

    log.trace("onSelectGame()");

    // Saved before navigating, so a later fresh instance of this screen loads the same variant and
    // level from AppSettings.
    saveSelection();
    navigator.openSelectGame(selectedVariant, selectedLevel);
    // Using the browse action also turns off the browse-games tooltip, just as dismissing the
    // tooltip does.
    settings.setShowTooltipBrowseGames(false);
  }

  @Override
  public void onDiscardConfirmed(PuzzleId puzzleId) {
    // Called when the discard dialog is confirmed; it simply opens the puzzle it is given.
    navigator.openGame(puzzleId);
  }

  private void startGame() {
    log.trace("onStartGame()");

    saveSelection();

    // The puzzle category is the variant's display name for the selected level, and both the
    // puzzle storage and the game database are queried under that name.
    var nextGame = NextGame.find(getContext(), puzzleRepository,
        selectedVariant.getDisplayName(selectedLevel));
    log.debug("Next game = {}", nextGame);
    // Any status outside these three cases falls through and leaves the screen as it is.
    switch (nextGame.status) {
      case NOT_STARTED:
        navigator.openGame(nextGame.puzzleId);
        break;
      case IN_PROGRESS:
        // Opening this puzzle would replace the game in progress, so the user confirms first and
        // onDiscardConfirmed then opens it.
        router.show(new DiscardInProgressGameKey(nextGame.puzzleId));
        break;
      case SOLVED:
        router.show(new MessageDialogKey(ResourceIds.all_puzzles_solved));
        break;
    }
  }

  private void saveSelection() {
    settings.setLastGameVariant(selectedVariant);
    settings.setLastLevel(selectedLevel);
  }

  private void setVariant(GameVariant variant) {
    // Compares by reference. Setting the same value again skips the picker update, which also
    // stops a loop with the picker's listener.
    if (selectedVariant == variant) return;
    selectedVariant = variant;
    if (variantPicker != null)
      variantPicker.setSelection(selectedVariant);
  }

  private void setLevel(Level level) {
    if (selectedLevel == level) return;
    selectedLevel = level;
    if (levelPicker != null)
      levelPicker.setSelection(selectedLevel);
  }

  private void showTutorialHint(ViewBinder binder) {
    // The hint appears only while its flag is set and the invocation count is at least 5; for
    // example, a count of 4 shows nothing and a count of 5 shows it.
    if (!settings.isShowTooltipBrowseGames() || settings.getInvocations() < 5)

      return;

    // The toolbar is found under the flow library's root id, and the tooltip points at the view of
    // its select-game action.
    Toolbar toolbar = (Toolbar) binder.findView(app.flow.ViewIds.rootId);

    Tooltip.builder((ViewGroup) binder.findView(ViewIds.content_root))
        .setAnchorSupplier(ToolbarViews.viewSupplierById(toolbar, ViewIds.action_select_game))
        .setAnchorShape(AnchorShapes.createDefaultAnchor(19.0F))
        .setText(ResourceIds.tooltip_browse_games)
        .setDismissListener(this::onSuggestionResult)
        .build()
        .show();
  }

  /**
   * Any dismissal clears the flag so the hint is not shown again; a true result also opens the
   * game browser, as the menu action would.
   */
  private void onSuggestionResult(boolean suggestionResult) {
    settings.setShowTooltipBrowseGames(false);
    if (suggestionResult)
      selectGame();
  }

  /**
   * Draws each variant as a small puzzle board. Selected items use the light theme and the other
   * items use the dark theme; the adapter builds both themes once.
   */
  private static final class GameVariantAdapter extends ItemPicker.ItemAdapter {

    private final BoardPainter darkTheme;
    private final BoardPainter lightTheme;

    public GameVariantAdapter(Context context) {
      super(LayoutIds.variant_item, LayoutIds.variant_item_selected);
      darkTheme = createDarkTheme(context);
      lightTheme = createLightTheme(context);
    }

    /**
     * Based on the user's colour scheme from AppSettings. Its border scale is smaller than the
     * light theme's and its text size factor is twice as large.
     */
    private BoardPainter createDarkTheme(Context context) {
      AppSettings settings = AppSettings.getInstance(context);
      var builder = settings.getColorScheme(context).newBuilder(true);
      builder.borderWidthScale = BoardPainter.Builder.scaleBy(0.0046296297F);
      builder.fillWidthScale = BoardPainter.Builder.linearScale(0.0046296297F, 0.6666667F);
      builder.markerWidthScale = BoardPainter.Builder.linearScale(0.0069444445F, 1.0F);
      builder.textSizeFactor = 2f;
      return builder.build();
    }

    /**
     * Based on ThemePolicy.LIGHT_DARK_BG rather than the user's colour scheme; every scale is a
     * plain scaleBy.
     */
    private BoardPainter createLightTheme(Context context) {
      var builder = ThemePolicy.LIGHT_DARK_BG.createThemeSelector(context).newBuilder(true);
      builder.borderWidthScale = BoardPainter.Builder.scaleBy(0.005357143F);
      builder.fillWidthScale = BoardPainter.Builder.scaleBy(0.017857144F);
      builder.markerWidthScale = BoardPainter.Builder.scaleBy(0.017857144F);
      builder.textSizeFactor = 1f;
      return builder.build();
    }

    @Override
    public void bindView(ItemPicker.ItemHolder holder, Object item, boolean selected) {
      bindVariant((VariantViewHolder) holder, (GameVariant) item, selected);
    }

    @Override
    public VariantViewHolder createHolder(View itemView, boolean selected) {
      // The theme is bound once, when the holder is created, and is chosen by whether the holder
      // is for the selected layout.
      return new VariantViewHolder(itemView, selected ? lightTheme : darkTheme);
    }

    public void bindVariant(VariantViewHolder holder, GameVariant variant, boolean selected) {
      var resourceSet = variant.getResourceSet();
      // Shows the variant's board built from its resource set; the second PuzzleState argument is
      // left null.
      holder.puzzleView.setPuzzle(new PuzzleState(resourceSet, null));
      // Item layouts may lack a title view; in that case only the board is shown.
      if (holder.titleView != null)
        holder.titleView.setText(variant.getIndex());
    }

    public static final class VariantViewHolder extends ItemPicker.ItemHolder {
      public final MimevelPuzzleView puzzleView;
      public final TextView titleView;

      public VariantViewHolder(View itemView, BoardPainter theme) {
        super(itemView);
        puzzleView = itemView.findViewById(ViewIds.variant_puzzle_view);
        puzzleView.setTheme(theme);
        puzzleView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        titleView = itemView.findViewById(ViewIds.item_title);
      }
    }
  }

  private static final class LevelAdapter extends ItemPicker.ItemAdapter {

    /**
     * Counts every Level constant, CUSTOM included, so the highest index passed to LevelView is
     * values().length - 1.
     */
    private static final int maxLevelIndex = Level.values().length - 1;

    public LevelAdapter() {
      super(LayoutIds.level_item, LayoutIds.level_item_selected);
    }

    @Override
    public void bindView(ItemPicker.ItemHolder holder, Object item, boolean selected) {
      bindLevel((LevelViewHolder) holder, (Level) item, selected);
    }

    public void bindLevel(LevelViewHolder holder, Level level, boolean selected) {
      if (holder.levelView != null) {
        // CUSTOM maps to 0 and every other level to ordinal + 1; for example, ordinal 0 shows as 1
        // and ordinal 2 shows as 3.
        int levelIndex = level == Level.CUSTOM ? 0 : level.ordinal() + 1;
        holder.levelView.setLevel(levelIndex, maxLevelIndex);
      }

      var context = holder.titleView.getContext();
      String gridSize = PuzzleLabels.gridSizeLabel(context, level);
      holder.titleView.setText(gridSize);
    }

    @Override
    public LevelViewHolder createHolder(View view, boolean selected) {
      return new LevelViewHolder(view);
    }

    public static final class LevelViewHolder extends ItemPicker.ItemHolder {
      public final LevelView levelView;
      public final TextView titleView;

      public LevelViewHolder(View itemView) {
        super(itemView);
        levelView = itemView.findViewById(ViewIds.level_view);
        titleView = itemView.findViewById(ViewIds.item_title);
      }
    }
  }

  /**
   * The result of checking one category: the puzzle to open, and the status that decides which
   * branch startGame takes.
   */
  static final class NextGame {

    final PuzzleId puzzleId;
    final Status status;

    private NextGame(PuzzleId puzzleId, Status status) {
      this.puzzleId = puzzleId;
      this.status = status;
    }

    /**
     * Walks the storage's puzzles in their listed order and returns the first one without a saved
     * game as NOT_STARTED. If every puzzle has a record, it returns the one preferred by
     * isMoreRecent. An empty puzzle list leaves nothing chosen and throws IllegalStateException.
     */
    static NextGame find(Context context, PuzzleDatabase puzzleRepository, String category) {
      var gameStorage = StorageFactory.getStorage(context, category);
      final var gamesByID = loadGamesByPuzzleId(puzzleRepository, category);

      GameInfo nextGame = null;
      // The raw list is cast to List<PuzzleId>, so an element of another type fails when it is
      // assigned to the loop variable.
      for (PuzzleId puzzleId : (List<PuzzleId>) gameStorage.getPuzzles()) {
        var game = gamesByID.get(puzzleId);
        if (game == null)
          return new NextGame(puzzleId, Status.NOT_STARTED);
        if (isMoreRecent(nextGame, game))
          nextGame = game;
      }

      if (nextGame != null)
        return new NextGame(nextGame.getPuzzleId(), nextGame.getStatus());

      throw new IllegalStateException();
    }

    private static Map<PuzzleId, GameInfo> loadGamesByPuzzleId(PuzzleDatabase puzzleRepository,
        String category) {
      try (Stream<GameInfo> games = puzzleRepository.streamGamesOrdered(category, PuzzleFilter.ALL,
          PuzzleSortOrder.UNSORTED, true)) {
        // Collectors.toMap throws IllegalStateException if two records share a puzzle id; the
        // stream is closed by try-with-resources once collected.
        return games.collect(Collectors.toMap(GameInfo::getPuzzleId, NextGame::asGame));
      }
    }

    private static GameInfo identity(GameInfo game) {
      return game;
    }

    public static GameInfo asGame(GameInfo game) {
      return identity(game);
    }

    /**
     * Returns true when gameData should replace currentGame. A record whose Status comes earlier
     * in the enum always wins, whatever its date; records with equal status are compared by date
     * modified.
     */
    private static boolean isMoreRecent(GameInfo currentGame, GameInfo gameData) {
      if (currentGame == null)
        return true;

      Status status = gameData.getStatus();
      int cmp = status.compareTo(currentGame.getStatus());
      if (cmp > 0)
        return false;

      if (cmp < 0)
        return true;

      return switch (status) {
        // Among NOT_STARTED records the older one wins only if it is more than a second earlier.
        // With currentGame at t=10s, a record at t=9.5s does not replace it, but one at t=8s does.
        case NOT_STARTED ->
            gameData.getDateModified().isBefore(currentGame.getDateModified().minusSeconds(1));
        // For IN_PROGRESS and SOLVED records the most recently modified one wins; equal times keep
        // the current record.
        case IN_PROGRESS -> gameData.getDateModified().isAfter(currentGame.getDateModified());
        case SOLVED -> gameData.getDateModified().isAfter(currentGame.getDateModified());
        default -> throw new IllegalStateException();
      };
    }

    @Override
    public String toString() {
      return "NextGame{" + "puzzleId=" + puzzleId + ", status=" + status + '}';
    }
  }

}
