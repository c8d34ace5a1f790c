/*
 * Drives the screen where the user types the clues of a custom puzzle. Every command on the grid
 * ends in onAction, which reuses a cached SolveStatus or counts the solutions in a background
 * task. Each status is stored and cached, then posted to the handler so that updateSolveView
 * repaints candidates, subtitle, overlay and menu. Requests are numbered through requestCounter
 * and solveRequestId, so a callback whose number is no longer current is dropped, and a
 * five-second timer cancels a slow count. A unique solution also starts a second task that finds
 * redundant clues. Saving goes through the name dialog or the puzzle options dialog, and both
 * callbacks close the screen.
 */
package com.mimevel.screen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.MenuProvider;

import tasks.TaskResult;
import codec.PuzzleDecoder;
import com.mimevel.ads.AdHost;
import com.mimevel.ads.AdSuppressible;
import com.mimevel.app.AppNavigator;
import com.mimevel.widget.MimevelPuzzleView;
import app.game.PuzzleLabels;
import app.flow.BackPressListener;
import app.flow.FlowResult;
import app.flow.Presenter;
import app.flow.ResultAware;
import app.flow.ScreenDefinition;
import app.flow.ViewBinder;
import app.game.GameVariant;
import app.game.LayoutIds;
import app.game.PuzzleOption;
import app.game.ResourceIds;
import app.game.StringIds;
import app.game.ViewIds;
import app.inject.Inject;
import logging.Logger;
import logging.LoggerFactory;
import app.model.Puzzle;
import app.model.MutableDigitSet;
import app.model.PuzzleState;
import app.model.SudokuVariant;
import app.model.Level;
import app.model.ExtraRegions;
import app.message.Messenger;
import app.solver.ops.ClearCellCommand;
import app.solver.ops.OpBase;
import app.solver.ops.RemapOp;
import app.puzzle.FolderNames;
import app.render.BoardPainter;
import solver.BacktrackingSolver;
import solver.PuzzleSolver;
import solver.SolutionListener;
import solver.Solver;
import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.mimevel.storage.PuzzleRecord;
import app.undo.Command;
import app.undo.ExecutionPhase;
import app.undo.HistoryListener;
import app.undo.HistoryListeners;
import app.mimevel.util.CaptureUtils;
import app.mimevel.util.GridCell;

import java.util.Objects;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

public class EnterCustomPuzzlePresenter extends EditablePuzzleScreen implements AdSuppressible, BackPressListener, MenuProvider, ResultAware, DiscardChangesDialog.ConfirmListener, NameInputDialogPresenter.NameInputHandler, PastePuzzleDialogFragment.PastePuzzleListener, PuzzleOptionsDialogFragment.PuzzleActionHandler {

  private static final Logger LOG = LoggerFactory.getLogger("EnterCustomPuzzlePresenter");

  @Inject
  private PuzzleDatabase puzzleStore;

  @Inject
  private AppNavigator navigator;

  @Inject
  private AdHost adManager;

  @Inject
  private Messenger messenger;

  /**
   * Set in initViews from the arguments; createPuzzle, getPuzzleId and both save paths read it.
   */
  private GameVariant gameVariant;
  /**
   * Latest status from setSolveStatus2 or the saved state; the menu, save, toggle and layout paths
   * read it.
   */
  private SolveStatus solveStatus;
  /**
   * Last final state (unique, multiple or none) seen by updateSolveView, so the unique-solution
   * message can fire only when that state is entered.
   */
  private SolveStatus.Status previousSolveState;
  private SharedPreferences preferences;
  private final SolveStatusCache statusCache = new SolveStatusCache();
  private Future solverFuture;
  /**
   * Each new request takes the next value here and stores it in solveRequestId; a callback keeps
   * its own copy and does nothing unless that copy still matches.
   */
  private final AtomicLong requestCounter = new AtomicLong();
  private long solveRequestId;

  public EnterCustomPuzzlePresenter() {
    // Repaints the board after any OpBase command has run through the history.
    history.addListener(
        new HistoryListener() {
          @Override
          public void onUndoAll() {
            HistoryListeners.doNothingOn(this);
          }

          @Override
          public void beforeExecution(Command command, ExecutionPhase phase) {}

          @Override
          public void afterExecution(Command command, ExecutionPhase phase) {
            if (command instanceof OpBase) {
              puzzleView.invalidate();
            }
          }
        });
  }

  private void cancelFuture(Future future) {
    // cancel(true) interrupts the worker, which findCandidateCells notices through
    // Thread.interrupted; a task that has finished or was already cancelled is left alone.
    if (!future.isDone() && !future.isCancelled()) {
      future.cancel(true);
    }
  }

  private void cancelPendingSolve() {
    if (solverFuture != null) {
      cancelFuture(solverFuture);
      solverFuture = null;
      // Moving the id on makes any late callback from the cancelled task stale, even if it still
      // delivers a result.
      solveRequestId = requestCounter.incrementAndGet();
    }
  }

  private void clearUnsetCells(Puzzle puzzle) {
    int size = puzzle.getSize();
    for (int i = 0; i < size; i++) {
      for (int j = 0; j < size; ++j) {
        // Any cell holding a digit is cleared, because -1 is the empty marker throughout this
        // class, so the grid starts blank.
        if (puzzle.getDigitAt(i, j) != -1) {
          puzzle.clearDigitAt(i, j);
        }
      }
    }
  }

  private void goBack() {
    navigator.closeEnterCustomPuzzle();
  }

  private void applyGivenDigits(PuzzleState puzzle2, Puzzle puzzle) {
    // Both the size and the detected variant must match or IllegalArgumentException is thrown;
    // createPuzzle lets it escape for the argument string but catches it for clipboard input.
    if (puzzle.getSize() != puzzle2.getSize()) {
      throw new IllegalArgumentException();
    }
    if (SudokuVariant.detect(puzzle) != puzzle2.getVariant()) {
      throw new IllegalArgumentException();
    }
    for (PuzzleState.Cell cell: puzzle2.getCells()) {
      int digit = puzzle.getDigit(cell.getPosition());
      // Only the filled cells of the source become givens; the other cells keep their current
      // state.
      if (digit != -1) {
        cell.setGivenDigit(digit);
      }
    }
  }

  private int countGivenDigits(Puzzle puzzle) {
    int size = puzzle.getSize();
    int count = 0;
    for (int i = 0; i < size; ++i) {
      for (int j = 0; j < size; ++j) {
        if (puzzle.getDigitAt(i, j) != -1) {
          ++count;
        }
      }
    }
    return count;
  }

  // A clue is redundant when the puzzle still solves uniquely without it.
  private Set findCandidateCells(Puzzle puzzle) {
    Set candidates = new HashSet();
    int size = puzzle.getSize();
    for (int row = 0; row < size; row++) {
      for (int col = 0; col < size; col++) {
        // Cancelling the task interrupts this thread, and the null it then returns makes
        // handleCandidateResult ignore the run.
        if (Thread.interrupted()) {
          return null;
        }
        GridCell cell = GridCell.at(row, col);
        if (puzzle.getDigit(cell) != -1) {
          // Each clue is removed from a copy, leaving the input grid as it was; if the copy still
          // has a unique solution, that cell is added to the result.
          Puzzle testPuzzle = new Puzzle(puzzle);
          testPuzzle.clearDigit(cell);
          if (PuzzleSolver.findUniqueSolution(testPuzzle) != null) {
            candidates.add(cell);
          }
        }
      }
    }
    return candidates;
  }

  private void startSolveIfNeeded(SolveStatus paramStatus) {
    // The search runs only for a unique solution whose status does not already carry redundant
    // clues.
    if (paramStatus.isUniqueSolution()) {
      if (!paramStatus.hasRedundantClues()) {
        cancelPendingSolve();
        // cancelPendingSolve may already have moved the id on; taking a fresh one here ties the
        // callback to this search alone.
        long requestId = solveRequestId = requestCounter.incrementAndGet();
        Puzzle puzzle = paramStatus.getPuzzle();
        Puzzle solution = paramStatus.getSolution();
        EnterCustomPuzzlePresenter presenter = this;
        // The result comes back to handleCandidateResult together with the puzzle and solution of
        // this request, not whatever the status holds by then.
        solverFuture =
            runAsync(
                () -> {
                  return presenter.computeCandidates(puzzle);
                },
                taskResult -> presenter.handleCandidateResult(requestId, puzzle, solution, (TaskResult) taskResult));
      }
    }
  }

  private String getPuzzleId() {
    // The folder name derived from the variant's display name is the first argument of
    // PuzzleRecord.parse on both save paths.
    return FolderNames.sourceToFolder(gameVariant.getDisplayName());
  }

  private Puzzle parseClipboardItem(ClipData.Item item) {
    CharSequence text = item.getText();
    if (text == null) return null;

    int textLen = text.length();
    // Only texts of 81 to 100 characters are decoded: 81 passes, while 80 and 101 return null
    // before any decoding.
    if (9 * 9 > textLen || textLen > 10 * 10) return null;

    try {
      return PuzzleDecoder.decode(text.toString());
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  private Puzzle readPuzzleFromClipboard() {
    // A missing clipboard service, no primary clip and a null clip all end in null.
    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    if (clipboard == null) return null;

    if (!clipboard.hasPrimaryClip()) return null;

    ClipData primaryClip = clipboard.getPrimaryClip();
    if (primaryClip == null) return null;

    final int itemCount = primaryClip.getItemCount();
    // The first item that decodes wins, and the items after it are not read.
    for (int i = 0; i < itemCount; i++) {
      ClipData.Item item = primaryClip.getItemAt(i);
      Puzzle puzzle = parseClipboardItem(item);
      if (puzzle != null) {
        // After a successful read the primary clip is replaced with empty plain text, so a later
        // read finds nothing to paste.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
        return puzzle;
      }
    }

    return null;
  }

  private boolean isClipboardAccessAllowed() {
    // Defaults to false, so createPuzzle does not read the clipboard until onPuzzlePasted stores
    // the user's choice.
    return preferences.getBoolean("allowClipboardAccess", false);
  }

  private boolean hasSolveResult() {
    // The Save item is shown only when this holds, and savePuzzle and onNameEntered read the
    // solution.
    return solveStatus != null && solveStatus.getSolution() != null;
  }

  private boolean isSolveInProgress() {
    // True only for a unique solution; onPrepareMenu uses it to hide solver options and share.
    return solveStatus != null && solveStatus.isUniqueSolution();
  }

  private boolean isCandidateVisibilityEnabled() {
    // Defaults to true, so candidates show until the menu toggle turns them off.
    return preferences.getBoolean("visibleCandidates", true);
  }

  private Set computeCandidates(Puzzle puzzle) {
    return findCandidateCells(puzzle);
  }

  private void handleCandidateResult(long requestId, Puzzle puzzle, Puzzle puzzle1, TaskResult taskResult) {
    // A result for an older request id is dropped, and a null set means the search was
    // interrupted.
    if (requestId == solveRequestId) {
      Set set = (Set) taskResult.getResult();
      if (set != null) {
        // The new status keeps the puzzle and solution of the search request, adds the redundant
        // cells, and then goes through the same path as any other status.
        setSolveStatus2(SolveStatus.uniqueSolutionWithClues(puzzle, puzzle1, set));
      }
    }
  }

  private void cancelFutureDelayed(Future future) {
    cancelFuture(future);
  }

  private SolveStatus solvePuzzle(Puzzle puzzle) {
    return analyzeSolutions(puzzle);
  }

  private void handleSolveResult(long requestId, Puzzle puzzle, TaskResult taskResult) {
    if (requestId == solveRequestId) {
      // A cancelled task, for example one stopped by the five-second timer, becomes a timed-out
      // status for the same puzzle; otherwise the task's own status is used.
      SolveStatus result = taskResult.isCancelled() ? SolveStatus.timedOut(puzzle) : (SolveStatus) taskResult.getResult();
      setSolveStatus2(result);
    }
  }

  private static void highlightCandidates(
      Set candidates,
      MimevelPuzzleView.CellPainter painter,
      PuzzleState puzzle,
      BoardPainter colors,
      boolean hideCandidates) {
    // When candidates are hidden, no redundant clue is marked.
    if (hideCandidates) return;

    for (Iterator iter = candidates.iterator(); iter.hasNext(); ) {
      GridCell cell = (GridCell) iter.next();
      // Every cell in the set gets the same background, passed as 2.
      painter.drawCellBackground(cell, 2);
    }
  }

  /**
   * Throws IllegalStateException when the symmetry index maps to no ExtraRegions.
   */
  private void showSolverOptions() {
    int size = puzzle.getSize();
    ExtraRegions symmetry = ExtraRegions.fromIndex(puzzle.getSymmetryIndex());
    if (symmetry == null) {
      throw new IllegalStateException();
    } else {
      navigator.openCapture(size, symmetry);
    }
  }

  private void shareCapturedPuzzle() {
    // The paste dialog gets the stored clipboard choice, and its answer returns through
    // onPuzzlePasted.
    messageQueue.show(new PastePuzzleKey(isClipboardAccessAllowed()));
  }

  private void toggleCandidateVisibility() {
    // The redraw uses the current status straight away, because updateSolveView reads the flag,
    // and it also rebuilds the menu so the check mark follows.
    preferences.edit().putBoolean("visibleCandidates", !isCandidateVisibilityEnabled()).apply();
    updateSolveView(solveStatus);
  }

  private void savePuzzle() {
    Puzzle puzzle = solveStatus.getPuzzle();
    Puzzle solution = solveStatus.getSolution();
    // The store is asked for a name for this record of clues and solution; a known name means the
    // puzzle was saved before.
    PuzzleRecord record = PuzzleRecord.parse(getPuzzleId(), "", puzzle, solution);
    String existingName = puzzleStore.getPuzzleName(record);
    if (existingName != null) {
      String familyName = gameVariant.getDisplayName();
      PuzzleId puzzleId = new PuzzleId(familyName, record.getKey());
      GameInfo gameInfo = puzzleStore.getGame(puzzleId);
      // For a saved puzzle the key carries its id under the variant's display name, the stored
      // name and the stored game's status.
      PuzzleOptionsKey puzzleOptionsKey = new PuzzleOptionsKey(puzzleId, existingName, gameInfo.getStatus());
      messageQueue.show(puzzleOptionsKey);
    } else {
      String familyName = PuzzleId.toShortId(record.getKey());
      // An unsaved puzzle goes to the name dialog with the short form of its record key, and the
      // entered name arrives in onNameEntered.
      messageQueue.show(new NameInputKey(familyName));
    }
  }

  // Cancels the solver if it has not finished after five seconds.
  private void scheduleSolveTimeout(Future future) {
    EnterCustomPuzzlePresenter presenter = this;
    // The check runs on the screen's handler, so removeCallbacksAndMessages in onDestroy also
    // drops a pending timeout; cancelFuture leaves a finished task alone.
    getHandler().postDelayed(
        () -> {
          presenter.cancelFutureDelayed(future);
        }, 5000);
  }

  private void setClipboardAccessAllowed(boolean allowed) {
    preferences.edit().putBoolean("allowClipboardAccess", allowed).apply();
  }

  private void showMultipleSolutionCandidates(GridStateParcelable moveGrid) {
    // With candidates hidden the cells stay without marks, because updateSolveView cleared them
    // first.
    if (!isCandidateVisibilityEnabled()) {
      return;
    }
    for (PuzzleState.Cell cell : puzzle.getCells()) {
      GridCell gridCell = cell.getPosition();
      // Each cell takes the digits that the explanation grid holds at the same row and column.
      cell.setCandidates(moveGrid.cellAt(gridCell.row, gridCell.column));
    }
  }

  private void showStatusMessage(int resId) {
    showSubtitle(getString(resId));
  }

  private void showSubtitle(String text) {
    androidx.appcompat.app.ActionBar actionBar = getActivity().getSupportActionBar();
    // Throws NullPointerException if the activity has no action bar.
    Objects.requireNonNull(actionBar);

    TextView subtitleView = (TextView) getView().findView(ViewIds.SUBTITLE);
    // A width of zero means the subtitle view has not been laid out, so the action bar subtitle is
    // used instead; the layout listener in initState repeats the update once layout has happened.
    if (subtitleView.getWidth() > 0) {
      if (!subtitleView.getText().equals(text)) {
        subtitleView.setText(text);
      }
      // Once the text is in the view, the action bar subtitle is cleared so it does not show
      // twice.
      if (actionBar.getSubtitle() != null) {
        actionBar.setSubtitle(null);
      }
    } else {
      actionBar.setSubtitle(text);
    }
  }

  private void showUniqueSolutionDigits(Puzzle solution) {
    if (!isCandidateVisibilityEnabled()) {
      return;
    }
    for (PuzzleState.Cell cell : puzzle.getCells()) {
      // Each cell shows its solution digit as its only candidate.
      cell.setCandidates(MutableDigitSet.single(solution.getDigit(cell.getPosition())));
    }
  }

  private void setSolveStatus2(SolveStatus status) {
    // The status is kept and cached even when the screen is detached, but the redundancy search
    // and the view update start only while it is attached.
    LOG.debug("setSolveStatus({})", status);
    solveStatus = status;
    statusCache.add(status);
    if (isAttached()) {
      startSolveIfNeeded(status);
      postSolveStatusMessage(status);
    }
  }

  private SolveStatus analyzeSolutions(Puzzle puzzle) {

    // A grid whose clues already conflict is reported as having no solution before any search.
    if (PuzzleSolver.isContradictory(puzzle)) {
      return SolveStatus.noSolution(puzzle);
    }

    // Fewer than nine clues are turned away without running the solver: eight givens give
    // need-more-clues.
    if (countGivenDigits(puzzle) < 9) {
      return SolveStatus.needMoreClues();
    }

    Solver solver = new BacktrackingSolver();
    SolutionCounter counter = new SolutionCounter();
    // The counter sees each solution the solver reports, and its onSolution always returns true.
    solver.solve(puzzle, counter);

    long count = counter.getCount();

    // Zero counted means no solution, one gives the first solution kept by the counter, and two or
    // more report the grid state gathered over all of them.
    if (count == 0L) {
      return SolveStatus.noSolution(puzzle);
    } else if (count == 1L) {
      return SolveStatus.uniqueSolution(puzzle, counter.getFirstSolution());
    } else {
      return SolveStatus.multipleSolutions(puzzle, counter.getGridState());
    }
  }

  private void restoreOrSolve() {
    // Any running solve or search is cancelled first, so only the result for the latest grid is
    // applied.
    cancelPendingSolve();
    // The solver input also serves as the cache key, so a grid seen before gets its status again
    // without solving.
    Puzzle puzzle = this.puzzle.toSolverInput();
    SolveStatus cached = (SolveStatus) statusCache.get(puzzle);
    if (cached != null) {
      setSolveStatus2(cached);
    } else {
      // Calculating is shown first, and the real status arrives through handleSolveResult if the
      // id still matches.
      setSolveStatus2(SolveStatus.calculating());
      long requestId = solveRequestId = requestCounter.incrementAndGet();
      EnterCustomPuzzlePresenter presenter = this;
      solverFuture =
          runAsync(
              () -> {
                return presenter.solvePuzzle(puzzle);
              }, taskResult -> presenter.handleSolveResult(requestId, puzzle, (TaskResult) taskResult));
      // Starts the five-second limit for this task.
      scheduleSolveTimeout(solverFuture);
    }
  }

  private void updateOverlay(SolveStatus status) {
    // Redundant clues get an overlay that marks their cells; any other status removes the overlay.
    if (status.hasRedundantClues()) {
      Set redundantClues = status.getRedundantClues();
      puzzleView.setOverlay(new MimevelPuzzleView.Overlay() {
          public boolean isVisible() { return true; }
          public void draw(MimevelPuzzleView.CellPainter painter, PuzzleState puzzle2, BoardPainter colors, boolean hideCandidates) {
              highlightCandidates(redundantClues, painter, puzzle2, colors, hideCandidates); } });
    } else {
      puzzleView.clearOverlay();
    }
  }

  private void updateSolveView(SolveStatus status) {
    // A detached screen is skipped; initState's layout listener does the first update.
    if (!isAttached()) {
      return;
    }
    // Marks from an earlier status are cleared first, so only the candidates of the current status
    // are shown.
    puzzle.clearMarks();
    SolveStatus.Status current = status.getStatus();
    switch (current) {
      case CALCULATING -> {
        showStatusMessage(ResourceIds.MSG_CALCULATING);
      }
      case NEED_MORE_CLUES -> {
        showStatusMessage(ResourceIds.MSG_NEED_MORE_CLUES);
      }
      case TIMED_OUT -> {
        showStatusMessage(ResourceIds.MSG_TIMED_OUT);
      }
      case NO_SOLUTION -> {
        showStatusMessage(ResourceIds.MSG_NO_SOLUTION);
      }
      case UNIQUE_SOLUTION -> {
        Puzzle solution = status.getSolution();
        showUniqueSolutionDigits(solution);
        showStatusMessage(ResourceIds.MSG_UNIQUE_SOLUTION);
      }
      case MULTIPLE_SOLUTIONS -> {
        GridStateParcelable moveGrid = status.getExplanation();
        showMultipleSolutionCandidates(moveGrid);
        int solutionCount = moveGrid.getMoveCount();
        // The move count of the explanation grid is the number formatted into the subtitle.
        String message = getFormattedString(ResourceIds.MSG_MULTIPLE_SOLUTIONS, solutionCount);
        showSubtitle(message);
      }
    }
    updateOverlay(status);
    SolveStatus.Status previousState = previousSolveState;
    // The positive message fires only when unique solution is entered; because previousSolveState
    // records only unique, multiple and none, the sequence unique, calculating, unique shows it
    // once.
    if (previousState != SolveStatus.Status.UNIQUE_SOLUTION && current == SolveStatus.Status.UNIQUE_SOLUTION) {
      messenger.show(new app.message.Message.Builder().positive().text(ResourceIds.MSG_UNIQUE_SOLUTION).build());
    }
    if (current == SolveStatus.Status.NO_SOLUTION) {
      // The error message fires on every update with no solution, repeated or not.
      messenger.show(new app.message.Message.Builder().error().text(ResourceIds.MSG_NO_SOLUTION).build());
    }
    if (current == SolveStatus.Status.UNIQUE_SOLUTION || current == SolveStatus.Status.MULTIPLE_SOLUTIONS || current == SolveStatus.Status.NO_SOLUTION) {
      previousSolveState = current;
    }
    if (status.hasRedundantClues()) {
      // Goes to super, because this class's notifyStatus override returns false without notifying.
      super.notifyStatus(PuzzleOption.ENTER_CUSTOM_PUZZLE_REDUNDANT_CLUES);
    }
    // Rebuilds the menu so onPrepareMenu sees the new status.
    getActivity().invalidateOptionsMenu();
  }

  private void postSolveStatusMessage(SolveStatus status) {
    Handler handler = getHandler();
    // onHandleMessage handles code 1; pending code-1 messages are removed and the new one is
    // delayed 100 ms, so a burst of status changes ends in one view update with the last status.
    Message message = Message.obtain(handler, 1, status);
    handler.removeMessages(1);
    handler.sendMessageDelayed(message, 100);
  }

  @Override
  public void onMenuClosed(Menu menu) {
  }

  @Override
  public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    menuInflater.inflate(StringIds.MENU_ENTER_CUSTOM_PUZZLE, menu);
  }

  @Override
  protected void onDestroy() {
    // Drops the delayed status update and any pending solve timeout.
    getHandler().removeCallbacksAndMessages(null);
  }

  @Override
  public boolean onBackPressed() {
    // Unsaved changes go through the discard dialog, whose confirmation comes back in onConfirm;
    // the press is consumed in both cases.
    if (puzzle.isModified()) {
      messageQueue.show(new DiscardChangesKey());
    } else {
      goBack();
    }
    return true;
  }

  @Override
  public void onPrepareMenu(Menu menu) {
    MenuItem solverMenuItem = menu.findItem(ViewIds.ACTION_SAVE);
    // A menu without the save item is only logged, and no item is changed.
    if (solverMenuItem == null) {
      LOG.warn("Invalid menu!");
    } else {
      boolean solved = hasSolveResult();
      menu.findItem(ViewIds.ACTION_SAVE).setVisible(solved);

      boolean gameStarted = locations.getCurrentScreen() instanceof SolvingScreen;
      boolean solving = isSolveInProgress();

      // Solver options need the solving screen on top, no unique solution and capture support;
      // once a solution exists the item moves into the overflow.
      menu.findItem(ViewIds.ACTION_SOLVER_OPTIONS)
          .setVisible(gameStarted && !solving && CaptureUtils.isCaptureSupported(getContext()))
          .setShowAsAction(solved ? android.view.MenuItem.SHOW_AS_ACTION_NEVER : android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
      // Share is offered only for the standard variant, under the same screen and solution
      // conditions.
      menu.findItem(ViewIds.ACTION_SHARE)
          .setVisible(gameStarted && !solving && puzzle.getVariant() == SudokuVariant.STANDARD);
      menu.findItem(ViewIds.ACTION_TOGGLE_CANDIDATES)
          .setChecked(isCandidateVisibilityEnabled());
    }
  }

  @Override
  protected void restoreMementos(Bundle bundle) {
    super.restoreMementos(bundle);
    // A fresh start without a bundle begins at need-more-clues with no previous state; the keys
    // match those written in saveMementos.
    solveStatus = bundle == null ? SolveStatus.needMoreClues() : (SolveStatus) bundle.getParcelable("ecpp:status");
    previousSolveState = bundle == null ? null : (SolveStatus.Status) bundle.getSerializable("ecpp:previous");
  }

  @Override
  protected void saveMementos(Bundle bundle) {
    super.saveMementos(bundle);
    bundle.putParcelable("ecpp:status", solveStatus);
    bundle.putSerializable("ecpp:previous", previousSolveState);
  }

  @Override
  public void onConfirm() {
    goBack();
  }

  @Override
  protected void applyHighlightSettings(MimevelPuzzleView boardView) {
    boardView.setHighlightCurrentDigit(true);
    boardView.setHighlightCurrentDigitCandidates(false);
  }

  @Override
  protected void configurePopupBuilder(BoardPainter.Builder builder) {
    // The popup reuses the note colour and bold setting for its text, and the label alpha is
    // scaled, so an opaque label with alpha 255 ends with alpha 102.
    builder.textColor = builder.noteTextColor;
    builder.boldText = builder.boldNoteText;
    // Keep the label colour but reduce its alpha to 40%.
    builder.labelColor = builder.labelColor & 0xFFFFFF | (int) (Color.alpha(builder.labelColor) * 0.4f) << 24;
  }

  @Override
  public boolean onMenuItemSelected(MenuItem menuItem) {
    LOG.debug("onMenuItemSelected(item={})", menuItem);

    int itemId = menuItem.getItemId();
    // Each handled item returns true; an unknown id returns false, leaving it to other menu
    // handlers.
    if (itemId == ViewIds.ACTION_SOLVER_OPTIONS) {
      showSolverOptions();
      return true;
    }
    if (itemId == ViewIds.ACTION_SHARE) {
      shareCapturedPuzzle();
      return true;
    } else if (itemId == ViewIds.ACTION_SAVE) {
      savePuzzle();
      return true;
    } else if (itemId == ViewIds.ACTION_TOGGLE_CANDIDATES) {
      toggleCandidateVisibility();
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void receiveResult(FlowResult result) {
    // The captured grid is only stored here as a string; initState decodes and applies it later.
    String resultStr = CaptureUtils.getCapturedPuzzle(result);
    LOG.debug("Captured puzzle = {}", resultStr);
    getExtra().putString("capturedPuzzleResult", resultStr);
  }

  @Override
  public void onPuzzlePasted(Puzzle pastedPuzzle, boolean alwaysAllow) {
    // The always-allow answer is stored before the pasted grid is applied through handleEvent.
    setClipboardAccessAllowed(alwaysAllow);
    handleEvent(new RemapOp(pastedPuzzle));
  }

  @Override
  protected void onAction(ExecutionPhase phase) {
    // Runs after each command: the solve status is restored from the cache or recomputed.
    restoreOrSolve();
  }

  @Override
  protected PuzzleState createPuzzle() {
    // Starts from a blank grid built from the variant's resource set.
    Puzzle puzzle = new Puzzle(gameVariant.getResourceSet());
    clearUnsetCells(puzzle);
    PuzzleState puzzle2 = new PuzzleState(puzzle, null);

    String puzzleString = getArgs().getString("puzzle");
    // A puzzle string in the arguments takes priority, and an IllegalArgumentException from
    // decoding or from applyGivenDigits is not caught here.
    if (puzzleString != null) {
      Puzzle puzzle1 = PuzzleDecoder.decode(puzzleString);
      applyGivenDigits(puzzle2, puzzle1);
    } else if (puzzle2.getVariant() == SudokuVariant.STANDARD && isClipboardAccessAllowed()) {
      Puzzle puzzle1 = readPuzzleFromClipboard();
      if (puzzle1 != null) {
        try {
          applyGivenDigits(puzzle2, puzzle1);
          messenger.show(new app.message.Message.Builder().text(ResourceIds.MSG_PASTED_FROM_CLIPBOARD).build());
        } catch (IllegalArgumentException e) {
          LOG.warn("Clipboard puzzle does not match the current grid");
        }
      }
    }
    return puzzle2;
  }

  @Override
  protected Level createLevel() {
    return Level.CUSTOM;
  }

  @Override
  protected boolean handleEvent(Command command) {
    // Clear-cell commands on non-editable cells are rejected here and never reach the base handler.
    if (command instanceof ClearCellCommand) {
      ClearCellCommand clearCellCommand = (ClearCellCommand) command;
      GridCell cell = clearCellCommand.getKeyValue();
      PuzzleState.Cell cellObj = puzzle.getCell(cell);
      if (!cellObj.isEditable()) {
        return false;
      }
    }
    return super.handleEvent(command);
  }

  @Override
  public void onNameEntered(String puzzleName) {
    // Relies on solveStatus still holding the solution that the save path started from.
    Puzzle puzzle = solveStatus.getPuzzle();
    Puzzle solution = solveStatus.getSolution();
    PuzzleRecord record = PuzzleRecord.parse(getPuzzleId(), puzzleName, puzzle, solution);
    puzzleStore.savePuzzle(record);
    // The result bundle tells the caller that a puzzle was saved and for which variant.
    Bundle extra = getResult();
    extra.putBoolean("puzzleSaved", true);
    extra.putParcelable("gameVariant", getArgs().getParcelable("gameVariant"));
    goBack();
  }

  @Override
  public void onPuzzleAction(PuzzleId puzzleId, boolean shouldReset) {
    // A reset stores a new not-started game for the id; then this screen closes and that puzzle
    // opens.
    if (shouldReset) {
      GameInfo game = GameInfo.createNotStarted(puzzleId);
      puzzleStore.saveGame(game);
    }
    navigator.closeEnterCustomPuzzleThenOpen(puzzleId);
  }

  @Override
  protected void onHandleMessage(Message message) {
    // Only code 1, posted by postSolveStatusMessage, is handled.
    if (message.what == 1) {
      updateSolveView((SolveStatus) message.obj);
    }
  }

  @Override
  protected void initViews(ViewBinder binder, Bundle bundle) {
    androidx.appcompat.app.ActionBar supportActionBar = getActivity().getSupportActionBar();
    Objects.requireNonNull(supportActionBar);
    supportActionBar.setTitle(ResourceIds.TITLE_ENTER_PUZZLE);

    // The preferences and the variant set here are read later by the clipboard, candidate and save
    // paths.
    preferences = getContext().getSharedPreferences("EnterCustomPuzzlePresenter", Context.MODE_PRIVATE);
    gameVariant = (GameVariant) getArgs().getParcelable("gameVariant");

    TextView pasteHintView = (TextView) getView().findView(ViewIds.PASTE_HINT);
    pasteHintView.setVisibility(View.GONE);
  }

  public boolean isVerticalLayout() {
    return !PuzzleLabels.isLandscape(getActivity());
  }

  @Override
  protected void initState(ViewBinder binder, Bundle bundle) {
    // The solving screen is pushed only on a fresh start, not when state is restored from a
    // bundle.
    if (bundle == null) {
      locations.push(new SolvingScreen());
    }
    // A captured puzzle left by receiveResult is used once: its key is removed before the grid is
    // applied with RemapOp.
    String resultStr = getExtra().getString("capturedPuzzleResult");
    if (resultStr != null) {
      getExtra().remove("capturedPuzzleResult");
      Puzzle puzzle = PuzzleDecoder.decode(resultStr);
      handleEvent(new RemapOp(puzzle));
      solveStatus = SolveStatus.needMoreClues();
    }
    // After a captured grid the status is reset, and restoreOrSolve runs whenever the current
    // status holds no puzzle.
    if (solveStatus.getPuzzle() == null) {
      restoreOrSolve();
    }
    binder
        .getRoot()
        .addOnLayoutChangeListener(
            new View.OnLayoutChangeListener() {

              @Override
              public void onLayoutChange(View view, int i, int i1, int j, int k, int l, int m, int n, int i2) {
                // Runs once after the first layout, when showSubtitle can see the subtitle view's
                // width, and then removes itself.
                updateSolveView(solveStatus);
                view.removeOnLayoutChangeListener(this);
              }
            });
    // Uses super because the override below always returns false.
    super.notifyStatus(PuzzleOption.ENTER_CUSTOM_PUZZLE);
  }

  @Override
  protected boolean notifyStatus(PuzzleOption puzzleOption) {
    // Returns false without notifying; this class sends its own notices through
    // super.notifyStatus.
    return false;
  }

  /**
   * Keypad for this screen: pencil, check and pause are switched off, and canEdit accepts every
   * cell but the givens (a pasted or captured grid), so entered digits become the puzzle's clues.
   */
  private static final class CustomPuzzleGameScreen extends GameKeypadScreen {

    @Override
    protected void onBindView(ViewBinder binder, Bundle bundle) {
      super.onBindView(binder, bundle);
      keypad.setPencilEnabled(false);
      keypad.setCheckEnabled(false);
      keypad.setPauseEnabled(false);
    }

    @Override
    public boolean canEdit(GridCell cell, boolean flag) {
      return !isCellGiven(cell);
    }
  }

  /**
   * Gathers the solver's output: the total count, the first solution, and one grid state built
   * from every solution.
   */
  private static final class SolutionCounter implements SolutionListener {

    private long count;
    private Puzzle firstSolution;
    private GridStateParcelable gridState;

    private void record(Puzzle solution) {
      if (gridState == null) {
        // The grid state is sized from the first solution, and each solution is then applied to
        // it.
        gridState = new GridStateParcelable(solution.getSize());
      }
      this.gridState.applyMove(solution);
    }

    @Override
    public boolean onSolution(Puzzle solution) {
      ++this.count;
      if (this.firstSolution == null) {
        // Only the first reported solution is kept, built with new Puzzle from the one reported.
        this.firstSolution = new Puzzle(solution);
      }

      this.record(solution);
      return true;
    }

    public GridStateParcelable getGridState() {
      return this.gridState;
    }

    public Puzzle getFirstSolution() {
      return this.firstSolution;
    }

    public long getCount() {
      return this.count;
    }
  }

  // Access-ordered, so the least recently used status is evicted first.
  private static final class SolveStatusCache extends LinkedHashMap {

    public SolveStatusCache() {
      // Initial capacity 4, load factor 0.75 and access order, so each get moves its entry to the
      // newest end.
      super(4, 0.75f, true);
    }

    public void add(SolveStatus status) {
      Puzzle puzzle = status.getPuzzle();
      // Statuses without a puzzle are not cached.
      if (puzzle != null) {
        put(puzzle, status);
      }
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
      // Checked after each put: adding the 100th entry removes the least recently used one, so the
      // cache holds at most 99.
      return size() >= 100;
    }
  }

  private static final class SolvingScreen extends ScreenDefinition {

    public SolvingScreen() {
      // The solving screen's presenter is a new CustomPuzzleGameScreen on the custom-puzzle
      // layout.
      super(ScreenDefinition.builder(SolvingScreen::createPresenter).withLayoutId(LayoutIds.CUSTOM_PUZZLE));
    }

    private static Presenter createPresenter() {
      return new CustomPuzzleGameScreen();
    }
  }
}
