/*
 * Base puzzle screen that applies edits through an undoable command registry and reacts to their
 * results. Before each command the puzzle is copied into previousPuzzle, and after it the new
 * state is compared with that copy to play sounds and flash newly completed regions or digits.
 * onViewCreated fixes the setup order: subclass views, the board overlay, then puzzle, level and
 * bookmarks, then restored mementos and finally subclass state. Puzzle and history are saved as
 * byte mementos under fixed bundle keys and read back in the same pairs.
 */
package com.mimevel.screen;

import com.mimevel.widget.MimevelPuzzleView;
import android.os.Bundle;
import android.view.ViewGroup;

import app.mimevel.util.GridCell;

import app.game.SoundEffects;
import app.game.PuzzleOption;
import app.game.ViewIds;

import app.inject.Inject;

import app.model.Bookmarks;
import app.model.PuzzleState;
import app.model.Region;
import app.model.Level;

import app.render.AppSettings;

import app.screen.DialogManager;

import app.flow.Presenter;
import app.flow.ViewBinder;

import app.solver.ops.OpContext;
import app.solver.ops.OpRegistry;

import app.undo.Command;
import app.undo.ExecutionPhase;
import app.undo.HistoryListener;


import com.mimevel.widget.RippleCellView;

import java.util.stream.Collectors;

import java.util.HashSet;
import java.util.Set;

public abstract class EditablePuzzleScreen extends PuzzleScreen {
  @Inject private AppSettings settings2;
  @Inject protected DialogManager messageQueue;

    protected PuzzleState puzzle;

    protected Level level;

    /**
     * Gives commands access to the current puzzle and bookmarks through the fields rather than
     * copies, so a puzzle replaced in onViewCreated is the one the commands see.
     */
    protected final OpRegistry history =
            new OpRegistry(
                    new OpContext() {
                        private Set computeFlagged(GridCell cell, int flag) {
                            return getSettings(EditablePuzzleScreen.this).getAutoCandidateErase().selectCells(puzzle, cell, flag);
                        }

                        @Override
                        public Set keysWithFlag(GridCell cell, int flag) {
                            Set set = computeFlagged(cell, flag);
                            if (!set.isEmpty()) notifyStatus(PuzzleOption.CANDIDATES_CLEARED);
                            return set;
                        }

                        @Override
                        public Bookmarks getLookup() {
                            return hintTracker;
                        }

                        @Override
                        public PuzzleState getTable() {
                            return puzzle;
                        }
                    });

    protected Bookmarks hintTracker;
    protected RippleCellView boardView;
    PuzzleState previousPuzzle;

    /**
     * beforeExecution snapshots the puzzle so that afterExecution, through onAction, can compare
     * the states before and after the command.
     */
    protected EditablePuzzleScreen() {
        history.addListener(
                new HistoryListener() {
                    @Override
                    public void afterExecution(Command command, ExecutionPhase phase) {
                        // A detached screen has no activity to refresh, so notifications after
                        // detaching are dropped.
                        if (!isAttached()) return;
                        getActivity().invalidateMenu();
                        SoundEffects.resumeSession();
                        // The try/finally ends the sound session even when onAction throws.
                        try {
                            SoundEffects.sendPuzzleModified();
                            onAction(phase);
                        } finally {
                            SoundEffects.endSession();
                        }
                    }

                    @Override
                    public void beforeExecution(Command event, ExecutionPhase phase) {
                        previousPuzzle = new PuzzleState(puzzle);
                    }
                });
    }

    static AppSettings getSettings(EditablePuzzleScreen screen) {
        return screen.settings2;
    }

    @Override
    protected final void onViewCreated(ViewBinder binder, Bundle savedInstanceState1) {
        // Steps must stay in this order: the puzzle must exist before the view gets it and before
        // restoreState writes the memento into it, and bookmarks must exist before any command
        // asks for the lookup.
        super.onViewCreated(binder, savedInstanceState1);
        initViews(binder, savedInstanceState1);
        boardView = new RippleCellView(getContext());
        ((ViewGroup) binder.findView(ViewIds.contentContainer)).addView(boardView);
        boardView.setMimevelView(puzzleView);
        puzzle = createPuzzle();
        level = createLevel();
        hintTracker = new Bookmarks();
        puzzleView.setPuzzle(puzzle);
        restoreState(savedInstanceState1);
        initState(binder, savedInstanceState1);
    }

    @Override
    protected Bundle onSaveInstanceState() {
        final Bundle savedInstanceState = new Bundle();
        saveMementos(savedInstanceState);
        return savedInstanceState;
    }

    protected void onAction(ExecutionPhase when) {
        // Every phase clears the busy state, but only EXECUTE triggers feedback. A change in solve
        // state comes first, then newly appearing errors, and otherwise a single newly filled
        // cell.
        setBusy(false);
        if (when != ExecutionPhase.EXECUTE) return;
        if (puzzle.isSolveStateChanged()) {
            updateSolvedState();
        } else if (!previousPuzzle.hasErrors() && puzzle.hasErrors()) {
            SoundEffects.sendPuzzleErrors();
        } else {
            GridCell cell = findSingleChangedCell();
            if (cell == null) return;
            this.highlightCompletedUnits(cell);
            this.checkNumberCompleted(cell);
        }
    }

    protected abstract PuzzleState createPuzzle();

    protected abstract Level createLevel();

    protected boolean handleEvent(final Command event) {
        return history.execute(event);
    }

    protected void setBusy(boolean value) {}

    protected void onReset() {}

    protected void onSolvedChanged(boolean isSolved) {}

    /**
     * Counts the cells that hold the same digit as the edited cell. If the count equals the digit
     * count, the digit is complete: with 9 of them on the board, placing the ninth 5 plays the
     * sound and can flash all nine cells.
     */
    private void checkNumberCompleted(GridCell cell) {
        if (!settings2.isHighlightKeypadDigits()) return;
        int maxPositions = puzzle.getDigitCount();
        PuzzleState.Cell mcell = puzzle.getCell(cell);
        int digit = mcell.getValue();
        CellHoldsDigitPredicate predicate = new CellHoldsDigitPredicate(digit);
        Set positions =
                (Set) puzzle.getCells().stream()
                        .filter(predicate)
                        .map(c -> ((PuzzleState.Cell) c).getPosition())
                        .collect(Collectors.toSet());
        if (positions.size() != maxPositions) return;
        SoundEffects.sendCompletedDigit();
        if (settings2.isFlareUpPositions()) puzzleView.flashCells(positions);
    }

    private void highlightCompletedUnits(GridCell cell) {
        // Flashes only regions that became full with this command; a region full in both snapshots
        // is skipped, and nothing flashes when no region changed from open to full.
        Region[] units = puzzle.getCell(cell).getRegions();
        Set toFlash = null;
        for (Region unit : units)
            if (isUnitFilled(puzzle, unit) && !isUnitFilled(previousPuzzle, unit)) {
                if (toFlash == null) toFlash = new HashSet();
                toFlash.addAll(unit);
            }
        if (toFlash == null) return;
        if (settings2.isFlareUpPositions()) puzzleView.flashCells(toFlash);
    }

    private void updateSolvedState() {
        if (puzzle.isSolved()) {
            SoundEffects.sendPuzzleSolved();
            onSolvedChanged(true);
        } else {
            SoundEffects.sendPuzzleErrors();
            onSolvedChanged(false);
        }
    }

    private GridCell findSingleChangedCell() {
        // Returns a cell only when exactly one changed cell was empty before. Changed cells that
        // were already filled are ignored, and a second newly filled cell gives null, so filling
        // two cells at once flashes nothing.
        GridCell cell = null;
        for (PuzzleState.Cell cell3 : puzzle.getChangedCells()) {
            PuzzleState.Cell cell2 = previousPuzzle.getCell(cell3.getPosition());
            if (!cell2.isEmpty()) continue;
            if (cell != null) return null;
            cell = cell3.getPosition();
        }
        return cell;
    }

    private boolean isUnitFilled(PuzzleState puzzle, Region unit) {
        for (GridCell position : unit) {
            PuzzleState.Cell cell = puzzle.getCell(position);
            if (cell.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private void restoreState(Bundle savedInstanceState) {
        this.restoreMementos(savedInstanceState);
    }

    protected void restoreMementos(Bundle savedInstanceState1) {
        // A null bundle or a missing key leaves that part as built, so puzzle and history restore
        // independently.
        if (savedInstanceState1 == null) return;
        byte[] puzzleMemento = savedInstanceState1.getByteArray("agp:puzzleMemento");
        if (puzzleMemento != null) puzzle.restoreMemento(puzzleMemento);
        byte[] historyMemento = savedInstanceState1.getByteArray("agp:historyMemento");
        if (historyMemento != null) history.restore(historyMemento);
    }

    protected void saveMementos(Bundle savedInstanceState1) {
        // Keys must match those read in restoreMementos.
        byte[] puzzleMemento = puzzle.saveMemento();
        savedInstanceState1.putByteArray("agp:puzzleMemento", puzzleMemento);
        byte[] historyMemento = history.saveState();
        savedInstanceState1.putByteArray("agp:historyMemento", historyMemento);
    }

    protected void onPuzzleEvent(Presenter event) {}

    /**
     * After a detail screen drew on the board (the hint's steps), the board shows the game's own
     * puzzle again with the highlight settings.
     */
    protected void restorePuzzleView(MimevelPuzzleView view) {
        view.replacePuzzle(puzzle);
        applyHighlightSettings(view);
    }

    protected abstract void initViews(ViewBinder binder, Bundle savedInstanceState1);

    protected abstract void initState(ViewBinder binder, Bundle savedInstanceState1);

    public static boolean cellHoldsDigit(int digit, PuzzleState.Cell cell) {
        return holdsDigit(digit, cell);
    }

    private static boolean holdsDigit(int digit, PuzzleState.Cell cell) {
        return cell.getValue() == digit;
    }

    protected boolean notifyStatus(PuzzleOption option) {
        // Never stacks notices on a message already showing. A notice appears only while its flag
        // is set, and showing it clears the flag, so the true result means it was shown now.
        if (messageQueue.isShowing()) return false;
        if (settings2.isNoticeShown(option)) {
            messageQueue.show(new NoticeScreen(option));
            settings2.setNoticeShown(option, false);
            return true;
        }
        return false;
    }
}
