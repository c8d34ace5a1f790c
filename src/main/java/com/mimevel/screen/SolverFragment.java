/*
 * Drives a step-by-step hint panel over the game's current PuzzleState, which it takes from the
 * injected GamePresenter. onCreate builds an ordered array of stages, stageIndex marks the active
 * one, and startStage walks forward, letting each stage decide from the previous stage's result
 * whether it takes part. Asynchronous stages run a Callable through runAsync and return its result
 * through TaskResultConsumer into onStageComplete, while paged and move stages advance when the
 * user presses forward. Confirmed moves and candidate changes go back to the GamePresenter as
 * events, and the panel closes through finishStage.
 */
package com.mimevel.screen;

import app.explanation.CellValueHint;
import app.explanation.DigitCellsHint;
import app.explanation.Hint;
import app.explanation.Technique;

import app.solver.ops.AssignOp;
import app.solver.ops.EliminateOp;
import app.solver.ops.HintOp;
import app.solver.ops.FillCandidatesOp;

import mimevel.hint.ExplainerFactory;
import mimevel.hint.HintNavigator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mimevel.widget.MimevelPuzzleView;
import com.mimevel.widget.FrameFlipper;

import check.CandidateChecker;
import app.flow.Presenter;
import app.flow.ViewBinder;
import app.game.ResourceIds;
import app.game.ViewIds;
import app.inject.Inject;
import app.inject.Named;
import app.model.PuzzleState;
import app.model.Board;

import tasks.TaskResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;

public class SolverFragment extends Presenter {

    @Inject
    @Named("md:masterPresenter")
    private GamePresenter masterPresenter;
    /**
     * The live game state shared with GamePresenter; stages read it directly and apply their
     * changes by sending ops through masterPresenter.handleEvent.
     */
    private PuzzleState solver;
    private MimevelPuzzleView puzzleView;
    private ProgressBar progressBar;
    private FrameFlipper flipper;
    private Button backButton, forwardButton;

    private Stage[] stages;
    /**
     * Set to -1 before the first stage is chosen and otherwise an index into stages; it is saved
     * as "stageNumber" so a restored panel resumes at the same stage.
     */
    private int stageIndex;

    private boolean isSolverDone() {
        return solver.isSolved();
    }

    /**
     * Delayed message that reveals the progress bar; it is sent 100 ms after an automatic stage
     * starts and is withdrawn when a stage that is not automatic takes over.
     */
    private static final int MSG_SHOW_PROGRESS = 1;

    /**
     * When the puzzle is already solved, the list holds just the done message. Otherwise the order
     * encodes dependencies: each accept sees the previous stage's result, so ResolveStage must
     * follow CheckStage, each moves stage must follow the ComputeStage whose MovesIterator it
     * consumes, and the closing MessageStage accepts anything, so the scan stops there at the
     * latest.
     */
    private List createStages() {
        if (isSolverDone()) {
            return Collections.singletonList(new MessageStage(ResourceIds.hint_done));
        }

        List stages = new ArrayList<>();

        stages.add(new CheckStage());
        stages.add(new ResolveStage());

        stages.add(new ComputeValuesStage());
        stages.add(new MovesStage(false));
        stages.add(new CompleteStage());
        stages.add(new EliminateStage());

        // The partial search is limited to the techniques allowed at the presenter's level, while
        // AdvancedStage below uses all of them.
        stages.add(new ComputePartialStage(Technique.techniquesFor(masterPresenter.level)));
        stages.add(new PartialMovesStage());
        stages.add(new UnprocessedStage());

        stages.add(new AdvancedStage());
        stages.add(new MovesStage());

        stages.add(new MessageStage(solver.isSolutionKnown()
                ? ResourceIds.hint_end_solution_known : ResourceIds.hint_end_solution_unknown));

        return stages;
    }

    private void onSkip() {
        finishStage(null);
    }

    private void startStage(Object result) {
        // The outgoing stage is left first so that a MovesStage can restore the puzzle view; on
        // the first call the index is -1 and no stage is left.
        if (stageIndex >= 0) {
            stages[stageIndex].onLeave();
        }

        // Advance to the next stage that accepts; only the first one sees the result.
        while (true) {
            Stage stage = stages[++stageIndex];
            if (stage.accept(result)) {
                return;
            }
            // Any later stage is offered null: for example, when ComputeValuesStage's iterator has
            // no move, MovesStage(false) declines and CompleteStage gets null.
            result = null;
        }
    }

    /**
     * Ends the whole panel from whichever stage is active; digit is the applied hint's digit, or
     * null when the user skips or presses back.
     */
    private void finishStage(Integer digit) {
        Stage stage = stages[stageIndex];
        stage.onLeave();
        masterPresenter.closeHint(digit);
    }

    /**
     * Reads stages[stageIndex] again after stepping, because a PagedStage's second forward step
     * calls onStageComplete, which moves stageIndex to another stage, and the buttons must reflect
     * that new stage.
     */
    private void goForward() {
        Stage stage = stages[stageIndex];
        stage.stepForward();
        updateButtons(stages[stageIndex]);
    }

    private void goBack() {
        Stage stage = stages[stageIndex];
        stage.stepBack();
        updateButtons(stage);
    }

    private void showProgress(boolean on) {
        if (on) {
            progressBar.setVisibility(View.VISIBLE);
            flipper.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            flipper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any pending show message is removed first, so a stale delayed message cannot cover the text
     * of a stage that has already finished or needs no wait.
     */
    private void scheduleProgress(boolean on) {
        Handler handler = getHandler();
        handler.removeMessages(MSG_SHOW_PROGRESS);

        if (on) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, 100L);
        } else {
            showProgress(false);
        }
    }

    /**
     * For an automatic stage the text is cleared and the progress bar appears after a short delay
     * while the task runs; its result arrives later through onStageComplete. Other stages draw
     * their content at once through showResult.
     */
    private void refreshStage() {
        Stage stage = stages[stageIndex];
        updateButtons(stage);

        boolean async = stage.isAutomatic();
        scheduleProgress(async);
        stage.start();

        if (!async) {
            stage.showResult();
        } else {
            stage.clearText();
        }
    }

    /**
     * Called with an async task's result, or with null from a PagedStage; it picks the next
     * accepting stage and redraws it.
     */
    private void onStageComplete(Object result) {
        startStage(result);
        refreshStage();
    }

    @Override
    protected void onCreate() {
        // Stages are built from the puzzle state at this moment, before any views exist; a
        // restored stageNumber indexes into this list.
        this.solver = masterPresenter.puzzle;
        this.puzzleView = masterPresenter.puzzleView;
        stages = (Stage[]) createStages().toArray(new Stage[0]);
    }

    private void updateButtons(Stage stage) {
        backButton.setEnabled(stage.canStepBack());
        forwardButton.setEnabled(stage.canStepForward());
    }

    /**
     * accept decides from the previous stage's result whether this stage runs, and the no-op
     * defaults leave a stage static with both buttons disabled.
     */
    private abstract class Stage {
        TextView getTextView() {
            return (TextView) flipper.flip(false, 150L);
        }

        void clearText() {
            getTextView().setText("");
        }

        void showText(int id) {
            getTextView().setText(id);
        }

        public abstract boolean accept(Object result);

        public void onLeave() {
            // Do nothing
        }

        public void start() {
            // Do nothing
        }

        public void showResult() {
            // Do nothing
        }

        public boolean canStepForward() {
            return false;
        }

        public boolean canStepBack() {
            return false;
        }

        public boolean isAutomatic() {
            return false;
        }

        public void stepForward() {
            // Do nothing
        }

        public void stepBack() {
            // Do nothing
        }

        public void restore(Bundle state) {
            // Do nothing
        }

        public void save(Bundle state) {
            // Do nothing
        }
    }

    private final class MessageStage extends Stage {
        private final int messageResId;

        public MessageStage(int messageResId) {
            this.messageResId = messageResId;
        }

        @Override
        public boolean accept(Object result) {
            return true;
        }

        @Override
        public void showResult() {
            showText(messageResId);
        }

        @Override
        public String toString() {
            return "Message";
        }
    }

    /**
     * Explains the first move of a MovesIterator through a HintNavigator; after the last
     * explanation step, forward applies the hint and closes the panel.
     */
    private class MovesStage extends Stage {
        /**
         * Strict stages build and explain on a filled copy that keeps the marks; the non-strict
         * stage clears the marks for its board and explains on the live state.
         */
        private final boolean strict;
        private MovesIterator moves;
        private HintNavigator navigator;

        private MovesStage(boolean strict) {
            this.strict = strict;
        }

        private MovesStage() {
            this(true);
        }

        /**
         * A strict move may rest on the candidates its board counts in cells without any, so it is
         * explained on that board's cells; a non-strict one follows from the values.
         */
        private PuzzleState explained() {
            return strict ? filledCopy(solver, true) : solver;
        }

        /**
         * Picks the digit passed to closeHint: the placed value for a CellValueHint, the hint's
         * digit for a DigitCellsHint, and null for any other hint type.
         */
        private Integer digitOf(Hint hint) {
            if (hint instanceof CellValueHint) {
                return ((CellValueHint) hint).getValue();
            } else if (hint instanceof DigitCellsHint) {
                return ((DigitCellsHint) hint).getDigit();
            }

            return null;
        }

        @Override
        public void onLeave() {
            navigator.restoreView();
        }

        @Override
        public boolean accept(Object result) {
            // The result is used without a null check, so this stage relies on directly following
            // a ComputeStage, which always accepts; an iterator with no move makes it decline.
            MovesIterator moves = (MovesIterator) result;
            if (!moves.hasNext()) {
                return false;
            }

            this.moves = moves;
            Hint hint = moves.next();
            navigator = ExplainerFactory.build(getContext(), explained(), hint);
            navigator.attach(puzzleView, flipper);
            return true;
        }

        @Override
        public boolean canStepForward() {
            return true;
        }

        @Override
        public boolean canStepBack() {
            return navigator.hasPrevious();
        }

        @Override
        public void stepForward() {
            // Once the explanation has no further step, forward applies the hint as a HintOp and
            // ends the panel with the hint's digit.
            if (navigator.hasNext()) {
                navigator.next();
            } else {
                Hint hint = navigator.getHintState();
                masterPresenter.handleEvent(new HintOp(hint));
                finishStage(digitOf(hint));
            }
        }

        @Override
        public void stepBack() {
            navigator.previous();
        }

        @Override
        public void restore(Bundle state) {
            // The board is rebuilt with the same strict flag that the producing ComputeStage used,
            // so the saved iterator state refers to the same board; the navigator is then
            // recreated for the current move and its own state reloaded.
            Board orientation = boardOf(solver, strict);
            moves = MovesIterator.fromBundle(orientation, state.getBundle("moves"));
            navigator = ExplainerFactory.build(getContext(), explained(), moves.current());
            navigator.attach(puzzleView, flipper);
            navigator.restoreState(state.getBundle("explainer"));
        }

        @Override
        public void save(Bundle state) {
            // restore reads both sub-bundles back by these keys, so the two methods must use the
            // same names.
            state.putBundle("moves", moves.toBundle());
            state.putBundle("explainer", navigator.saveState());
        }

        @Override
        public void showResult() {
            navigator.refresh();
        }

        @Override
        public String toString() {
            return "ShowMoves";
        }
    }

    /**
     * Always accepts and runs its Callable when started; start and isAutomatic are final, so
     * refreshStage treats every subclass as background work.
     */
    abstract class AsyncStage extends Stage {
        private final Callable task;

        protected AsyncStage(Callable task) {
            this.task = task;
        }

        /**
         * Entry point for TaskResultConsumer; the task's result object, not the TaskResult itself,
         * becomes the next stage's input.
         */
        public static void complete(AsyncStage stage, TaskResult stats) {
            stage.onResult(stats);
        }

        private void onResult(TaskResult stats) {
            onStageComplete(stats.getResult());
        }

        @Override
        public boolean accept(Object result) {
            return true;
        }

        @Override
        public final void start() {
            // A new consumer is created on each start, so a restored automatic stage runs its task
            // again when refreshStage starts it.
            runAsync(task, new TaskResultConsumer(this));
        }

        @Override
        public final boolean isAutomatic() {
            return true;
        }
    }

    private final class CheckStage extends AsyncStage {
        public CheckStage() {
            super(() -> compute(SolverFragment.this));
        }

        /**
         * Fills candidates on a new PuzzleState built from the current one. Returns true when CandidateChecker finds an error.
         */
        private static Object compute(SolverFragment SolverFragment) {
            PuzzleState solver = new PuzzleState(SolverFragment.solver);
            solver.fillCandidates();

            return CandidateChecker.findError(solver) != null;
        }

        @Override
        public String toString() {
            return "CheckErroneousCandidates";
        }
    }

    /**
     * Searches only for singles on a board with marks cleared, so its moves follow from the placed
     * values; MovesStage(false) shows the first of them.
     */
    private final class ComputeValuesStage extends ComputeStage {
        private ComputeValuesStage() {
            super(Technique.singles(), false);
        }

        @Override
        public String toString() {
            return "ComputeValues";
        }
    }

    /**
     * Takes part when AssignOp.isSet(solver) holds, whatever the previous result; its first
     * forward step sends AssignOp.assign(solver) through the presenter.
     */
    private final class CompleteStage extends PagedStage {
        private CompleteStage() {
            super(ResourceIds.hint_complete_candidates, ResourceIds.hint_complete_candidates_done);
        }

        @Override
        public boolean accept(Object result) {
            return AssignOp.isSet(solver);
        }

        @Override
        protected void onAdvance() {
            masterPresenter.handleEvent(AssignOp.assign(solver));
        }

        @Override
        public String toString() {
            return "CompleteCandidate";
        }
    }

    private final class EliminateStage extends PagedStage {
        private EliminateStage() {
            super(ResourceIds.hint_eliminate_candidates, ResourceIds.hint_eliminate_candidates_done);
        }

        /**
         * Ignores the previous result and takes part only while the state reports candidates that
         * can be eliminated.
         */
        @Override
        public boolean accept(Object result) {
            return solver.canEliminate();
        }

        @Override
        protected void onAdvance() {
            masterPresenter.handleEvent(new EliminateOp());
        }

        @Override
        public String toString() {
            return "EliminateCandidate";
        }
    }

    private final class UnprocessedStage extends PagedStage {
        private UnprocessedStage() {
            super(ResourceIds.hint_unprocessed_candidates, ResourceIds.hint_unprocessed_candidates_done);
        }

        @Override
        public boolean accept(Object result) {
            return solver.hasPartialCandidates();
        }

        @Override
        protected void onAdvance() {
            masterPresenter.handleEvent(new FillCandidatesOp());
        }

        @Override
        public String toString() {
            return "ComputeUnprocessedCandidates";
        }
    }

    /**
     * Background search that returns a MovesIterator over a filled copy of the board; the
     * one-argument constructor makes it strict.
     */
    private abstract class ComputeStage extends AsyncStage {
        protected ComputeStage(EnumSet techniques) {
            this(techniques, true);
        }

        protected ComputeStage(EnumSet techniques, boolean strict) {
            super(() -> compute(strict, techniques, SolverFragment.this));
        }

        private static Object compute(boolean strict, EnumSet techniques,
                                      SolverFragment SolverFragment) {
            Board orientation = boardOf(SolverFragment.solver, strict);
            MovesIterator moves = new MovesIterator(orientation, techniques);

            // Compute the first move in the background.
            moves.hasNext();

            return moves;
        }
    }

    private final class ComputePartialStage extends ComputeStage {
        private ComputePartialStage(EnumSet techniques) {
            super(techniques);
        }

        @Override
        public boolean accept(Object result) {
            // Runs the partial search only when some cells hold partial candidates; when it
            // declines, PartialMovesStage is offered null.
            return solver.hasPartialCandidates();
        }

        @Override
        public String toString() {
            return "ComputePartial";
        }
    }

    private final class AdvancedStage extends ComputeStage {
        private AdvancedStage() {
            super(Technique.allTechniques());
        }

        @Override
        public String toString() {
            return "ComputeAdvanced";
        }
    }

    private final class PartialMovesStage extends MovesStage {
        private PartialMovesStage() {
        }

        @Override
        public boolean accept(Object result) {
            // The order of && matters: hasPartialCandidates is tested before super.accept uses the
            // result, so the null left by a declining ComputePartialStage is never dereferenced.
            return solver.hasPartialCandidates() && super.accept(result);
        }

        @Override
        public String toString() {
            return "ShowPartialCandidates";
        }
    }

    /**
     * A two-page stage: page 0 shows the first text, the first forward press applies onAdvance and
     * shows the second text, and the next press hands over to the next stage with a null result.
     */
    private abstract class PagedStage extends Stage {
        private final int firstTextResId, secondTextResId;
        private int page;

        protected PagedStage(int firstTextResId, int secondTextResId) {
            this.firstTextResId = firstTextResId;
            this.secondTextResId = secondTextResId;
        }

        protected abstract void onAdvance();

        public boolean canStepForward() {
            return true;
        }

        @Override
        public final void stepForward() {
            // Post-increment: the first call sees 0 and leaves page at 1, so onAdvance runs at
            // most once for each visit; later calls move on.
            if (page++ == 0) {
                onAdvance();
                showResult();
            } else {
                onStageComplete(null);
            }
        }

        @Override
        public void restore(Bundle state) {
            // A restored page of 1 makes showResult, which refreshStage calls for this stage, show
            // the second text again.
            page = state.getInt("page");
        }

        @Override
        public void save(Bundle state) {
            state.putInt("page", page);
        }

        @Override
        public final void showResult() {
            showText(page == 0 ? firstTextResId : secondTextResId);
        }
    }

    private final class ResolveStage extends PagedStage {
        private ResolveStage() {
            super(ResourceIds.hint_erroneous_candidates, ResourceIds.hint_erroneous_candidates_resolved);
        }

        @Override
        public boolean accept(Object result) {
            // Unboxes CheckStage's Boolean (true = an error was found), so this stage must stay
            // directly after it; a null would throw.
            return (boolean) result;
        }

        /**
         * The first forward step sends AssignOp.assignFlag(solver) as an event, after which the
         * resolved text is shown.
         */
        @Override
        protected void onAdvance() {
            masterPresenter.handleEvent(AssignOp.assignFlag(solver));
        }

        @Override
        public String toString() {
            return "ResolveErroneousCandidates";
        }
    }

    @Override
    protected void onBindView(ViewBinder binder, Bundle savedInstanceState) {
        progressBar = (ProgressBar) binder.findView(ViewIds.hint_progress);
        flipper = (FrameFlipper) binder.findView(ViewIds.hint_flipper);

        ((TextView) flipper.getChildAt(0)).setMovementMethod(new ScrollingMovementMethod());
        ((TextView) flipper.getChildAt(1)).setMovementMethod(new ScrollingMovementMethod());

        backButton = (Button) binder.setClickListener(ViewIds.hint_back, () -> goBack());
        // Both buttons start disabled, and refreshStage then sets them from the active stage.
        backButton.setEnabled(false);
        forwardButton = (Button) binder.setClickListener(ViewIds.hint_forward, () -> goForward());
        forwardButton.setEnabled(false);
        binder.setClickListener(ViewIds.hint_close, () -> onSkip());

        // A fresh panel scans from -1 so that the first accepting stage is chosen; a restored
        // panel jumps to the saved index and lets that stage reload its own state without calling
        // accept again.
        if (savedInstanceState == null) {
            stageIndex = -1;
            startStage(null);
        } else {
            stageIndex = savedInstanceState.getInt("stageNumber");
            stages[stageIndex].restore(savedInstanceState);
        }

        refreshStage();
    }

    @Override
    protected Object onCustomEvent(Object event) {
        // Back is handled like skipping the panel.
        if (event == ScreenKeys.BACK_PRESSED) {
            finishStage(null);
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // A delayed progress message can arrive after the presenter is detached; it is dropped
        // then instead of touching the views.
        if (!isAttached()) {
            return;
        }

        if (msg.what == MSG_SHOW_PROGRESS) {
            showProgress(true);
        }
    }

    @Override
    protected Bundle onSaveInstanceState() {
        Bundle state = new Bundle();
        // Only the active stage saves state next to its index; every other stage starts fresh from
        // its constructor.
        state.putInt("stageNumber", stageIndex);
        stages[stageIndex].save(state);

        return state;
    }

    /**
     * A cell without candidates counts the digits still possible there. A non-strict board counts
     * them in every cell, whatever its candidates, so its moves follow from the values alone.
     */
    private static PuzzleState filledCopy(PuzzleState puzzle, boolean strict) {
        PuzzleState copy = new PuzzleState(puzzle);
        if (!strict)
            copy.clearMarks();
        copy.fillCandidates();
        return copy;
    }

    private static Board boardOf(PuzzleState puzzle, boolean strict) {
        return filledCopy(puzzle, strict).getBoard();
    }
}
