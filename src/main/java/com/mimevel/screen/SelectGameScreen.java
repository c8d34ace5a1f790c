/*
 * Game browser for one variant and level, both fixed by the screen's arguments, so the inherited
 * variant selector is hidden. Tapping an abandoned game first asks through a restart dialog, and
 * other games open directly. The discard-unfinished menu action is enabled only while unfinished
 * games exist, and it opens a confirmation dialog.
 */
package com.mimevel.screen;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.mimevel.app.AppNavigator;

import java.util.Objects;

import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.flow.ViewBinder;
import app.game.GameVariant;
import app.game.ResourceIds;
import app.game.StringIds;
import app.game.ViewIds;
import app.inject.Inject;
import app.model.Level;

public class SelectGameScreen extends AbstractSelectGamePresenter
    implements RestartAbandonedGameDialog.ConfirmListener {

  @Inject
  private AppNavigator appNavigator;

  @Inject
  private PuzzleDatabase puzzleRepository;

  public SelectGameScreen() {
    super(StringIds.select_game, "selectGame");
  }

  @Override
  protected void onBindView(ViewBinder binder, Bundle savedInstanceState) {
    // The superclass call comes first, so the views it binds exist before this method hides the
    // selector and sets the title.
    super.onBindView(binder, savedInstanceState);

    var actionBar = getActivity().getSupportActionBar();
    Objects.requireNonNull(actionBar);
    actionBar.setTitle(ResourceIds.title_select_game);

    var variantPicker = binder.findView(ViewIds.variant_selector);
    variantPicker.setVisibility(View.GONE);

    showTutorialHint1();
  }

  @Override
  protected boolean handleMenuItem(MenuItem item, int itemId) {
    if (itemId == ViewIds.action_discard_unfinished) {
      dialogManager.show(new ConfirmDiscardKey());
      return true;
    }

    return super.handleMenuItem(item, itemId);
  }

  @Override
  protected void onItemClicked(GameListItem item) {
    var puzzleId = item.getGameId();
    // Abandoned games go through RestartAbandonedGameKey, whose answer comes back in onConfirmed.
    if (item.isAbandoned())
      dialogManager.show(new RestartAbandonedGameKey(puzzleId));
    else
      appNavigator.openGame(puzzleId);
  }

  @Override
  protected boolean prepareActionMenu(Menu menu) {
    boolean hasUnfinished = hasUnfinished();
    menu.findItem(ViewIds.action_discard_unfinished).setEnabled(hasUnfinished);

    // Always returns true; only the discard item's enabled state depends on whether unfinished
    // games exist.
    return true;
  }

  @Override
  protected GameVariant createDefaultVariant() {
    return (GameVariant) getArgs().getParcelable("gameVariant");
  }

  @Override
  protected Level createDefaultLevel() {
    return (Level) getArgs().getSerializable("level");
  }

  @Override
  public void onConfirmed(PuzzleId puzzleId, boolean confirmed) {
    // Confirming overwrites the stored game with a fresh not-started record before it opens.
    // Declining still opens the puzzle and leaves its stored record unchanged.
    if (confirmed) {
      puzzleRepository.saveGame(GameInfo.createNotStarted(puzzleId));
    }
    appNavigator.openGame(puzzleId);
  }
}
