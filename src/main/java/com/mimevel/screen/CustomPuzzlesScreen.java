/*
 * Lists custom-level puzzles for a game variant and drives adding, capturing, importing, renaming,
 * editing and deleting them. Results from the enter-puzzle and capture screens arrive in
 * receiveResult, which only stores them in the extra bundle. onBindView later reads and removes
 * those keys, then applies the variant or imports the decoded puzzle. Menu actions open dialogs
 * through dialogManager: handler id 1 routes typed names to renameSelectedPuzzle and id 2 to
 * saveImportedPuzzle. The class also implements the callbacks of the remove, restart and
 * puzzle-options dialogs. One dismissible tip sits at the head of the list, gated by a "tip" key
 * kept in the same extra bundle.
 */
package com.mimevel.screen;

import app.inject.Inject;
import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.mimevel.storage.PuzzleRecord;
import app.mimevel.util.CaptureUtils;
import app.mimevel.util.PuzzleImportHelper;
import app.flow.FlowResult;
import app.flow.ResultAware;
import app.flow.ViewBinder;
import codec.PuzzleDecoder;
import app.game.GameVariant;
import app.game.ResourceIds;
import app.game.StringIds;
import app.game.ViewIds;
import app.model.Puzzle;
import app.model.SudokuVariant;
import app.model.ExtraRegions;
import app.model.Level;
import app.message.Message;
import app.message.Messenger;
import app.puzzle.PuzzleInfo;
import app.puzzle.StorageFactory;

import com.mimevel.app.AppNavigator;
import com.mimevel.app.SelectionSet;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class CustomPuzzlesScreen extends AbstractSelectGamePresenter implements
    ConfirmDiscardDialog.ConfirmDiscardListener,
    ConfirmRemoveDialog.ConfirmActionListener,
    RestartAbandonedGameDialog.ConfirmListener,
    PuzzleOptionsDialogFragment.PuzzleActionHandler,
    ResultAware {

  private static final logging.Logger LOG2 = logging.LoggerFactory.getLogger("CustomPuzzlesPresenter");

  private DismissibleTip tip;

  @Inject
  private PuzzleDatabase puzzleDatabase;

  @Inject
  private Messenger messenger;

  @Inject
  private AppNavigator navigator;

  public CustomPuzzlesScreen() {
    super(StringIds.c, "customPuzzles");
  }

  @Override
  protected void onCreate() {
    // Handler id 1 is the id that handleMenuItem passes to showWithHandler for the rename dialog.
    dialogManager.registerHandler(1, (NameInputDialogPresenter.NameInputHandler) name -> CustomPuzzlesScreen.this.renameSelectedPuzzle(name));
    // Handler id 2 is the id that importPuzzle uses for the name dialog shown after an import
    // whose solution is known.
    dialogManager.registerHandler(2, (NameInputDialogPresenter.NameInputHandler) this::saveImportedPuzzle);
  }

  @Override
  protected void onBindView(ViewBinder binder, Bundle savedInstanceState) {
    // The tip text depends on whether capture is supported on this device. It is created before
    // super.onBindView, so the field is already set when the base binding runs.
    tip = createHeaderFromResource(CaptureUtils.isCaptureSupported(getContext()) ? ResourceIds.ta : ResourceIds.sa, "tapPlusTip");

    super.onBindView(binder, savedInstanceState);

    // requireNonNull throws a NullPointerException when the activity has no support action bar.
    Objects.requireNonNull(getActivity().getSupportActionBar()).setTitle(ResourceIds.M8);
    binder.setClickListener(ViewIds.z, this::openCustomPuzzleScreen);

    // Consumes the variant stored by handleSavedResult. The key is removed first, so a later
    // rebind does not apply it again; the list then switches to that variant with the not-started
    // filter.
    GameVariant variant = getExtra().getParcelable("gameVariantResult");
    if (variant != null) {
      getExtra().remove("gameVariantResult");
      setVariant(variant);
      setFilter(StatusFilter.NOT_STARTED);
    }

    // Consumes the puzzle string stored by receiveResult. The key is removed before decoding, so a
    // later rebind does not import the same capture twice.
    String capturedPuzzle = getExtra().getString("capturedPuzzleResult");
    if (capturedPuzzle != null) {
      getExtra().remove("capturedPuzzleResult");
      Puzzle puzzle = PuzzleDecoder.decode(capturedPuzzle);
      importPuzzle(puzzle);
    }

    if (tip.isShown()) {
      showTutorialHint1();
    }
  }

  @Override
  public void onCreateMenu(Menu menu, MenuInflater inflater) {
    super.onCreateMenu(menu, inflater);
    inflater.inflate(StringIds.d, menu);
  }

  @Override
  protected boolean handleMenuItem(MenuItem item, int id) {
    // prepareActionMenu sets whether each of these action ids is enabled. For example, b1 is
    // enabled only while hasUnfinished() is true, and W0 only when the selection is not empty.
    if (id == ViewIds.b1) {
      dialogManager.show(new ConfirmDiscardKey());
      return true;
    }

    if (id == ViewIds.a1) {
      // The dialog is prefilled with getSelectedPuzzleName(), which is null unless exactly one
      // named puzzle is selected.
      dialogManager.showWithHandler(1, new NameInputKey(getSelectedPuzzleName()));
      return true;
    }

    if (id == ViewIds.X0) {
      editSelectedPuzzle();
      return true;
    }

    if (id == ViewIds.W0) {
      dialogManager.show(new ConfirmRemoveKey());
      return true;
    }

    return super.handleMenuItem(item, id);
  }

  @Override
  public void onPrepareMenu(Menu menu) {
    // When the menu lacks B0, the method returns before super.onPrepareMenu, so nothing is
    // prepared on a menu that this screen did not inflate.
    if (menu.findItem(ViewIds.B0) == null) {
      LOG2.warn("Invalid menu!");
      return;
    }

    super.onPrepareMenu(menu);

    // The capture item appears only on devices where CaptureUtils reports that capture is
    // supported.
    menu.findItem(ViewIds.B0).setVisible(CaptureUtils.isCaptureSupported(getContext()));
  }

  @Override
  protected boolean prepareActionMenu(Menu menu) {
    // Rename needs exactly one selected puzzle that has a name. Edit needs exactly one selected
    // item. Delete needs at least one.
    menu.findItem(ViewIds.b1).setEnabled(hasUnfinished());
    menu.findItem(ViewIds.a1).setEnabled(getSelectedPuzzleName() != null);
    menu.findItem(ViewIds.X0).setEnabled(getSelection().size() == 1);
    menu.findItem(ViewIds.W0).setEnabled(!getSelection().isEmpty());
    return true;
  }

  @Override
  protected void onItemClicked(GameListItem item) {
    PuzzleId gameId = item.getGameId();
    // An abandoned game goes through the restart dialog, which carries its id. Any other game
    // opens directly.
    if (item.isAbandoned()) {
      dialogManager.show(new RestartAbandonedGameKey(gameId));
    } else {
      navigator.openGame(gameId);
    }
  }

  @Override
  protected List transformGames(List games) {
    // Any non-empty load marks the tip as shown, after which shouldShowTip returns false for it.
    if (!games.isEmpty()) {
      DismissibleTip.tryMarkShown(tip);
    }

    // The returned list holds at most the tip; it is empty when shouldShowTip refuses.
    List items = new ArrayList<>();

    if (shouldShowTip(tip)) {
      items.add(tip);
    }

    return items;
  }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        LOG2.debug("onMenuItemSelected(item={})", item);

        // B0 is the capture item whose visibility onPrepareMenu sets; other items fall through to
        // the base class.
        if (item.getItemId() == ViewIds.B0) {
            captureScreenshot();
            return true;
        }

        return super.onMenuItemSelected(item);
    }

  private boolean shouldShowTip(DismissibleTip tip) {
    // A null tip, or one already marked shown, is never added.
    if (tip == null) return false;
    if (tip.isShown()) return false;

    // Only the tip remembered in the saved state is shown
    String id = tip.getPrefKey();
    Bundle state = getExtra();
    // The first call records this tip's preference key and shows it. Later calls show it only
    // while the recorded key matches, so a tip with a different key stays hidden for as long as
    // that bundle keeps the first key.
    if (state.containsKey("tip")) {
      return id.equals(state.getString("tip"));
    } else {
      state.putString("tip", id);
      return true;
    }
  }

  @Override
  public void receiveResult(FlowResult result) {
    // A custom puzzle was saved: remember its game variant
    if (result.isScreenOf(EnterCustomPuzzleKey.class)) {
      handleSavedResult(result);
    } else if (result.isScreenOf(CaptureKey.class)) {
      // A puzzle was captured: keep it to be imported when the view is bound
      String capturedPuzzle = CaptureUtils.getCapturedPuzzle(result);
      LOG2.debug("Captured puzzle = {}", capturedPuzzle);

      getExtra().putString("capturedPuzzleResult", capturedPuzzle);
    }
  }

  private void handleSavedResult(FlowResult result) {
    Bundle args = result.getData();
    // A result that was not saved returns early and leaves any variant stored by an earlier result
    // in place.
    if (!args.getBoolean("puzzleSaved")) {
      return;
    }

    GameVariant gameVariant = args.getParcelable("gameVariant");
    if (gameVariant == null) return;

    // Stored rather than applied here; onBindView picks the variant up and removes the key.
    getExtra().putParcelable("gameVariantResult", gameVariant);
  }

  private void captureScreenshot() {
    LOG2.info("Capturing puzzle screen...");

    // Capture receives the extra regions of the current variant's puzzle type, so a capture
    // follows the layout of the list being shown.
    ExtraRegions symmetry = getVariant().getPuzzleType().getExtra();
    navigator.openCapture(9, symmetry);
  }

  private void openCustomPuzzleScreen() {
    LOG2.info("Opening custom puzzle screen...");

    // The selection is cleared and the tip is marked shown before navigation, so on return the
    // action menu and tip start fresh.
    clearSelection();
    DismissibleTip.tryMarkShown(tip);
    navigator.openEnterCustomPuzzle(getVariant());
  }

  private void editSelectedPuzzle() {
    SelectionSet selectedItems = getSelection();
    if (selectedItems.isEmpty()) {
      LOG2.error("Error editing puzzle; selection is empty");
      return;
    }

    // Only the first selected id is used; prepareActionMenu enables this action only when exactly
    // one item is selected.
    PuzzleId selectedId = (PuzzleId) selectedItems.iterator().next();
    // A null result means the selected id is not among the loaded list items, and the edit is
    // dropped with a log entry.
    GameListItem item = findItem(selectedId);
    if (item == null) {
      LOG2.error("Error editing puzzle; GameListItem not found");
      return;
    }

    // The puzzle is loaded from whichever storage StorageFactory picks for this id. Its variant is
    // detected from the puzzle itself rather than taken from the screen's current variant.
    Puzzle puzzle = StorageFactory.getStorage(getContext(), selectedId).getPuzzle(selectedId).getPuzzle();
    GameVariant variant = GameVariant.findByPuzzleType(SudokuVariant.detect(puzzle));
    if (variant == null) {
      LOG2.error("Error editing puzzle; invalid game variant");
      return;
    }

    clearSelection();
    navigator.openEnterCustomPuzzleForPuzzle(variant, puzzle);
  }

  /**
   * An import ends in one of three ways. If the helper reports a name, the options dialog opens
   * with the stored game's status. If no solution was found, a message is shown and the entry
   * screen opens with the puzzle. Otherwise the puzzle info is stashed and a name dialog (handler
   * 2) is shown, prefilled with the short form of the puzzle number.
   */
  private void importPuzzle(Puzzle importedPuzzle) {
    PuzzleImportHelper helper = new PuzzleImportHelper(getContext());
    if (!helper.importPuzzle(importedPuzzle)) {
      LOG2.error("Error analyzing puzzle!");
      return;
    }

    PuzzleId puzzleId = helper.getPuzzleId();
    Puzzle solution = helper.getSolution();

    if (helper.hasPuzzleName()) {
      // getGame's result is used directly, so a game record must already exist for a puzzle the
      // helper reports as named.
      GameInfo game = puzzleDatabase.getGame(puzzleId);
      dialogManager.show(new PuzzleOptionsKey(puzzleId, helper.getPuzzleName(), game.getStatus()));
      return;
    }

    GameVariant variant = GameVariant.findByPuzzleType(SudokuVariant.detect(helper.getPuzzle()));
    if (variant == null) {
      LOG2.error("Error analyzing puzzle; invalid game variant");
      return;
    }

    if (solution == null) {
      messenger.show(new Message.Builder().text(ResourceIds.K6).build());
      // The original imported puzzle is passed on, not helper.getPuzzle(), so the user can
      // complete it by hand.
      navigator.openEnterCustomPuzzleForPuzzle(variant, importedPuzzle);
    } else {
      // Kept under "importedPuzzle" until saveImportedPuzzle reads it when the name dialog
      // returns.
      getExtra().putParcelable("importedPuzzle", helper.getPuzzleInfo());
      String shortPuzzleId = PuzzleId.toShortId(puzzleId.number);
      dialogManager.showWithHandler(2, new NameInputKey(shortPuzzleId));
    }
  }

  private void saveImportedPuzzle(String name) {
    // Reads the info that importPuzzle stored; the record is rebuilt with the typed name before
    // saving.
    PuzzleRecord puzzleInfo = getExtra().getParcelable("importedPuzzle");
    puzzleInfo = new PuzzleRecord.Builder(puzzleInfo).setName(name).build();
    puzzleDatabase.savePuzzle(puzzleInfo);
    // Switching to the not-started filter before the full reload puts the newly saved puzzle in
    // the shown list.
    setFilter(StatusFilter.NOT_STARTED);
    reloadGamesFully();
  }

  private String getSelectedPuzzleName() {
    SelectionSet selectedItems = getSelection();

    int size = selectedItems.size();
    // Two selected items, for example, give size 2 and a null name, which also keeps rename
    // disabled in prepareActionMenu.
    if (size != 1) return null;

    GameListItem item = findItem((PuzzleId) selectedItems.first());
    PuzzleInfo puzzleName = item == null ? null : item.getPuzzleName();
    return puzzleName != null ? puzzleName.getName() : null;
  }

  private void renameSelectedPuzzle(String newPuzzleName) {
    // item is dereferenced with no null check, so the first selected id must be among the loaded
    // items. newPuzzleName must be non-null for the equals below.
    PuzzleId puzzleId = (PuzzleId) getSelection().first();
    GameListItem item = findItem(puzzleId);
    PuzzleInfo puzzleName = item.getPuzzleName();
    String oldPuzzleName = puzzleName == null ? null : puzzleName.getName();

    // An unchanged name returns before any storage write or reload.
    if (newPuzzleName.equals(oldPuzzleName)) {
      return;
    }

    StorageFactory.getStorage(getContext(), puzzleId).saveSolution(puzzleId, newPuzzleName);
    // A silent reload follows a rename; a save or delete uses reloadGamesFully instead.
    reloadGamesSilently();
  }

  @Override
  public void onConfirm() {
    // Ids with no loaded item are skipped. A single full reload runs after all deletes, not one
    // per puzzle.
    for (PuzzleId puzzleId : (Iterable<PuzzleId>) getSelection()) {
      GameListItem item = findItem(puzzleId);
      if (item == null) {
        continue;
      }

      StorageFactory.getStorage(getContext(), puzzleId).deleteSolution(puzzleId);
    }

    reloadGamesFully();
  }

  @Override
    protected GameVariant createDefaultVariant() {
        // The "gameVariant" argument wins when present; otherwise the standard variant is the
        // default.
        GameVariant gameVariant = getArgs().getParcelable("gameVariant");
        return gameVariant != null ? gameVariant : GameVariant.STANDARD;
    }

    @Override
    protected Level createDefaultLevel() {
        return Level.CUSTOM;
    }

  @Override
  public void onConfirmed(PuzzleId puzzleId, boolean openGame) {
    if (openGame) {
      puzzleDatabase.saveGame(GameInfo.createNotStarted(puzzleId));
    }

    navigator.openGame(puzzleId);
  }

  @Override
  public void onPuzzleAction(PuzzleId puzzleId, boolean openGame) {
    // Does exactly what onConfirmed does: when openGame is true a not-started record is saved,
    // then the game opens.
    if (openGame) {
      puzzleDatabase.saveGame(GameInfo.createNotStarted(puzzleId));
    }

    navigator.openGame(puzzleId);
  }
}
