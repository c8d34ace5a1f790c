/*
 * Drives the screen shown after a puzzle is solved. It sizes the result card to the display and
 * fills in the solve time, the title and the stats for the puzzle's family. It also offers sharing
 * through the options menu. The "puzzleId", "time" (milliseconds) and "title" arguments are read
 * from the args bundle each time they are needed rather than cached. Sharing takes two steps: the
 * menu item opens a ShareEntriesDialog, and its result arrives in onResult, which builds a share
 * intent and hands it to a system chooser. The share item is visible only for puzzles from a
 * built-in source.
 */
package com.mimevel.screen;

import app.inject.Inject;
import app.game.MenuIds;
import app.game.PuzzleLabels;
import app.game.ResourceIds;
import app.game.ViewIds;
import app.puzzle.FolderNames;
import app.puzzle.GameStorage;
import app.puzzle.PuzzleInfo;
import app.puzzle.StorageFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.MenuProvider;

import com.mimevel.app.AppNavigator;

import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.mimevel.storage.SolveStats;

import app.screen.DialogManager;

import timer.ElapsedTimeFormat;

import java.util.Objects;

import app.model.PuzzleState;
import app.model.Level;

import app.flow.Presenter;
import app.flow.ViewBinder;

import app.text.HtmlText;

import app.mimevel.util.DisplayUtils;
import app.mimevel.util.PuzzleShareBuilder;

import logging.LoggerFactory;

public class CongratsPresenter extends Presenter implements MenuProvider, ShareEntriesDialog.ResultHandler {
    private static final logging.Logger log3 = LoggerFactory.getLogger("CongratsPresenter");

    @Inject
    private AppNavigator navigator;

    @Inject
    private DialogManager screens;

    @Inject
    private PuzzleDatabase puzzleManager;

    @Override
    protected void onBindView(ViewBinder view, Bundle savedInstanceState) {
        // Set title of associated action bar
        androidx.appcompat.app.ActionBar actionBar = Objects.requireNonNull(getActivity().getSupportActionBar());
        actionBar.setTitle(ResourceIds.congratsTitle);

        // Calculate optimal card size
        resizeCard(view);

        // Set click callback
        view.setClickListener(ViewIds.congratsButton, navigator::closeCongrats);

        // Get puzzle id
        PuzzleId puzzleId = getArgs().getParcelable("puzzleId");

        // Extract and show stats
        SolveStats stats = puzzleManager.getSolveStats(puzzleId.family);
        // Stats are looked up by the puzzle's family, so they summarise every solve in that family
        // rather than this one puzzle.
        showStats(view, stats);
    }

    /**
     * Converts the dp width from calculateMaxWidth to pixels and writes it into the card's
     * existing layout params.
     */
    private void resizeCard(ViewBinder view) {
        float availableWidth = calculateMaxWidth(view);
        ViewGroup.LayoutParams params = view.findView(ViewIds.congratsCard).getLayoutParams();
        params.width = DisplayUtils.dpToPixelsRounded(getContext(), availableWidth);
    }

    /**
     * All values are in dp. In portrait at 400dp the result is min(400 - 32, round(300)) = 300,
     * which is under the 380 cap. In landscape at 800dp with a 120dp button, the width becomes 800
     * - 168 = 632, then min(600, 474) = 474, then the cap gives 380. Below 128dp the 32dp margin
     * is the tighter limit, so 100dp gives 68.
     */
    private float calculateMaxWidth(ViewBinder view) {
        // Start with the available display width
        float availableWidth = DisplayUtils.screenWidthDp(getActivity());

        // In landscape mode the width of the button column must be subtracted as well
        boolean isLandscape = isLandscape(view);
        if (isLandscape) {
            availableWidth -= measureButtonWidth(view) + 48;
        }

        // Set max 'optimal' size of the card which is 75% of the available width
        availableWidth = Math.min(availableWidth - 32, Math.round(availableWidth * .75f));

        // Finally set an absolute upper bound on the width of the card
        return Math.min(availableWidth, 380);
    }

    /**
     * Measuring with UNSPECIFIED in both directions makes the button report its natural size
     * whatever its current layout is. The pixel result is converted to dp to match the width
     * arithmetic.
     */
    private int measureButtonWidth(ViewBinder view) {
        Button button = (Button) view.findView(ViewIds.congratsButton);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        button.measure(spec, spec);
        return DisplayUtils.pixelsToDpRounded(getContext(), button.getMeasuredWidth());
    }

    /**
     * Orientation comes from the root view's tag. Only the exact string "landscape" counts, so a
     * null tag or any other tag is treated as portrait.
     */
    private boolean isLandscape(ViewBinder view) {
        Object orientation = view.findView(ViewIds.congratsRoot).getTag();
        return "landscape".equals(orientation);
    }

    /**
     * The headline reuses the "time" argument, and the family's best, average and total times go
     * through the same formatter. The title argument is parsed as HTML.
     */
    private void showStats(ViewBinder view, SolveStats stats) {
        final long elapsedTime = getArgs().getLong("time");
        String time = ElapsedTimeFormat.format(elapsedTime);

        ((TextView) view.findView(ViewIds.congratsTime)).setText(HtmlText.fromHtml(getFormattedString(ResourceIds.congratsTime, time)));
        ((TextView) view.findView(ViewIds.congratsTitle)).setText(HtmlText.fromHtml(getArgs().getString("title")));
        ((TextView) view.findView(ViewIds.statsSolvedCount)).setText(String.valueOf(stats.solvedCount));
        ((TextView) view.findView(ViewIds.statsBestTime)).setText(ElapsedTimeFormat.format(stats.bestTime));
        ((TextView) view.findView(ViewIds.statsAverageTime)).setText(ElapsedTimeFormat.format(stats.averageTime));
        ((TextView) view.findView(ViewIds.statsTotalTime)).setText(ElapsedTimeFormat.format(stats.totalTime));
    }

    private void showShareDialog() {
        screens.show(new ShareEntriesKey());
    }

    @Override
    public void onMenuClosed(Menu menu) {
        MenuProvider.super.onMenuClosed(menu);
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.congrats, menu);
    }

    /**
     * Hides the share item unless the puzzle's family is a built-in source. If the inflated menu
     * lacks the item, it logs a warning and leaves the menu as it is.
     */
    @Override
    public void onPrepareMenu(Menu menu) {
        if (menu.findItem(ViewIds.congratsMenuItem) == null) {
            log3.warn("Invalid menu!");
            return;
        }

        PuzzleId puzzleId = getArgs().getParcelable("puzzleId");
        boolean isBuiltIn = FolderNames.isBuiltInSource(puzzleId.family);
        menu.findItem(ViewIds.congratsMenuItem).setVisible(isBuiltIn);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        log3.debug("onMenuItemSelected(item={})", item);

        if (item.getItemId() == ViewIds.congratsMenuItem) {
            showShareDialog();
            return true;
        }

        return false;
    }

    /**
     * Receives the choice made in the share dialog. When user input is to be included, the puzzle
     * must first pass ensurePuzzleSolved; if it fails, the share is dropped with only a log
     * warning. The level, puzzle state and puzzle data all come from the storage chosen for this
     * puzzle id.
     */
    @Override
    public void onResult(boolean includeUserInput) {
        log3.debug("onSharePuzzle(includeUserInput={})", includeUserInput);

        Context context = getContext();

        PuzzleId puzzleId = getArgs().getParcelable("puzzleId");
        GameStorage storage = StorageFactory.getStorage(context, puzzleId);

        Level type = storage.getLevel();
        PuzzleState puzzle = storage.getPuzzle(puzzleId);
        PuzzleInfo info = storage.getPuzzleData(puzzleId);

        if (includeUserInput && !ensurePuzzleSolved(puzzleId, puzzle)) {
            log3.warn("Puzzle {} could not be solved!", puzzleId);
            return;
        }

        String title = PuzzleLabels.puzzleLabel(context, info, type);
        long solveTimeMillis = getArgs().getLong("time");
        String elapsedTime = ElapsedTimeFormat.format(solveTimeMillis);

        Intent intent = new PuzzleShareBuilder(context)
                .setPuzzle(puzzle)
                .setTitle(title)
                .setSubtitleForKind(puzzle.getVariant())
                .setVariant(type)
                .setKeepProgress(includeUserInput)
                .createIntent(getFormattedString(ResourceIds.shareMessage, elapsedTime, "http://link.example/app"));

        // A null intent means the share builder produced nothing, so the user sees a failure
        // message instead of the chooser.
        if (intent == null) {
            screens.show(new MessageDialogKey(ResourceIds.shareFailed));
            return;
        }

        // Wrapping the intent in a chooser lets the user pick the target app on every share.
        Intent shareIntent = Intent.createChooser(intent, getString(ResourceIds.shareChooserTitle));
        getContext().startActivity(shareIntent);
    }

    /**
     * Returns true if the loaded puzzle is already solved, or if the game's saved state exists and
     * restoreMemento accepts it. A null saved state or a rejected restore returns false.
     */
    private boolean ensurePuzzleSolved(PuzzleId puzzleId, PuzzleState puzzle) {
        if (puzzle.isSolved())
            return true;

        byte[] memento = puzzleManager.getGame(puzzleId).getSavedState();

        if (memento != null && puzzle.restoreMemento(memento)) {
            return true;
        }

        log3.warn("Unable to restore puzzle memento for {}", puzzleId);
        return false;
    }
}
