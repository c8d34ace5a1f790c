/*
 * Lists games still in progress by reading the whole database with the in-progress state, the all
 * filter and name-based order. Tapping a row opens that game. In action mode, the discard item
 * asks for confirmation through a dialog, and onConfirm2 then resets each selected game to a
 * not-started record and reloads while keeping the current rows.
 */
package com.mimevel.screen;

import app.inject.Inject;
import app.game.ResourceIds;
import app.game.StringIds;
import app.game.ViewIds;
import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleFilter;
import app.mimevel.storage.PuzzleId;
import app.flow.ViewBinder;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import java.util.Comparator;
import java.util.Objects;

import app.screen.DialogManager;
import com.mimevel.app.AppNavigator;
import navigation.Direction;

public class InProgressGamesFragment extends AbstractGameListFragment implements
        ConfirmDiscardDialog.ConfirmDiscardListener {

    @Inject
    private AppNavigator navigator;
    @Inject
    private Direction direction;
    @Inject
    private DialogManager dialogRouter;
    @Inject
    private PuzzleDatabase puzzleDatabase;

    public InProgressGamesFragment() {
        super(StringIds.in_progress_action_menu);
    }

    @Override
    protected void onBindView(ViewBinder holder, Bundle savedInstanceState) {
        super.onBindView(holder, savedInstanceState);

        ActionBar actionBar = getActivity().getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(ResourceIds.in_progress_games_title);
    }

    @Override
    protected void onCreate() {
        // When the user comes back to this screen and no unsolved games are left, the navigator is
        // told the list is empty.
        if (direction == Direction.BACKWARD && puzzleDatabase.countUnsolvedGames() == 0) {
            navigator.onResumeGameListEmpty();
        }
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(StringIds.in_progress_menu, menu);
    }

    @Override
    protected boolean handleMenuItem(MenuItem item, int itemId) {
        if (itemId == ViewIds.action_discard) {
            dialogRouter.show(new ConfirmDiscardKey());
            return true;
        }

        return super.handleMenuItem(item, itemId);
    }

    @Override
    protected void onItemClicked(GameListItem item) {
        navigator.openGame(item.getGameId());
    }

    @Override
    public void onConfirm2() {
        // Overwrites each selected game's saved record with a fresh not-started one for the same
        // id.
        for (PuzzleId gameId : (Iterable<PuzzleId>) getSelection()) {
            var info = GameInfo.createNotStarted(gameId);
            puzzleDatabase.saveGame(info);
        }

        // A silent reload clears the selection, which also ends any active action mode, while the
        // old rows stay until the new list arrives.
        reloadGamesSilently();
    }

    @Override
    protected Comparator getComparator() {
        return GameComparators.nameComparator(false);
    }

    @Override
    protected GameFilter getGameFilter() {
        return GameFilter.allFilter;
    }

    @Override
    protected String getSearchText() {
        // Null makes loadGames read straight from the database.
        return null;
    }

    @Override
    protected PuzzleFilter getGameState() {
        return PuzzleFilter.IN_PROGRESS;
    }
}
