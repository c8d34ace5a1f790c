/*
 * Runs one puzzle game screen. It loads a puzzle and its auto-saved progress from storage, keeps
 * an elapsed timer, builds the options menu from settings, level and keypad state, and turns menu
 * picks into commands passed to handleEvent. Listeners added to the command history in the
 * constructor log each command, report bookmark and hint counts, request an ad and flash
 * conflicting cells. refreshState uses canShowCongrats to decide whether play is live, and from
 * that sets the timer, the keypad, preview mode, keep-screen-on and the menu. A Handler carries
 * two delayed messages: 1 opens the congrats screen and 2 ends the idle period.
 */
package com.mimevel.screen;

import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.mimevel.util.GridCell;
import app.mimevel.util.PuzzleShareBuilder;
import app.mimevel.util.ToolbarDecorations;
import app.flow.BackInterceptor;
import app.flow.Presenter;
import com.mimevel.screen.ShareEntriesDialog.ResultHandler;
import app.flow.ScreenDefinition;
import app.flow.ViewBinder;
import app.game.SoundEffects;
import app.game.LayoutIds;
import app.game.PuzzleLabels;
import app.game.PuzzleOption;
import app.game.ResourceIds;
import app.game.StringIds;
import app.game.ViewIds;
import app.inject.Inject;
import app.inject.Named;
import app.message.Messenger;
import app.model.MutableDigitSet;
import app.model.PuzzleState;
import app.model.Region;
import app.model.SudokuVariant;
import app.model.Level;
import navigation.FlowKey;
import app.puzzle.GameStorage;
import app.puzzle.PuzzleInfo;
import app.puzzle.StorageFactory;
import app.render.AppSettings;
import app.render.CheckMode;
import app.render.PrimaryColor;
import app.render.ThemePolicy;
import app.screen.ActivityStateListener;
import app.screen.DialogListener;
import solver.PuzzleSolver;
import app.solver.ops.AssignOp;
import app.solver.ops.ClearAllOp;
import app.solver.ops.PushBookmarkCommand;
import app.solver.ops.FlushOp;
import app.solver.ops.HiddenSingleOp;
import app.solver.ops.HintOp;
import app.solver.ops.ResetOp;
import app.solver.ops.SingletonPropagateOp;
import timer.ElapsedTimeFormat;
import timer.ElapsedTimer;
import timer.ElapsedTimerImpl;
import timer.TimerHost;
import app.undo.Command;
import app.undo.ExecutionPhase;

import com.mimevel.ads.AdHost;
import com.mimevel.ads.AdPolicy;
import com.mimevel.ads.AdSuppressible;
import com.mimevel.app.AppNavigator;
import com.mimevel.app.MainActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Several of the implemented listener interfaces are callbacks from dialogs shown through
 * messageQueue: restart, colour picker, clear candidates, fast forward and share. Their results
 * come back to methods in this class.
 */
public class GamePresenter extends EditablePuzzleScreen implements AdSuppressible, TimerHost, MenuProvider, ActivityStateListener, DialogListener,
        RestartGameDialog.RestartConfirmListener, PrimaryColorPickerDialog.PrimaryColorListener, ClearCandidatesDialog.ConfirmListener,
        app.flow.BackPressListener, FastForwardDialogPresenter.FastForwardHandler, ResultHandler, BackInterceptor {

    /**
     * Shared by all instances. logEvent uses it for every history event, at debug level.
     */
    private static final logging.Logger LOG = logging.LoggerFactory.getLogger("GamePresenter");

    /**
     * Number of milliseconds of inactivity to wait until turning screen off
     */
    private static final long IDLE_TIMEOUT = TimeUnit.MINUTES.toMillis(5L);

    @Inject
    private AppNavigator navigator;

    @Inject
    private Messenger messenger;

    /**
     * Holds one GameInfo record per puzzleId. autoSaveGame writes it, restoreAutoSave reads it,
     * and deleteAutoSave overwrites it with a not-started record instead of removing it.
     */
    @Inject
    private PuzzleDatabase autoSaveStore;

    /**
     * Read on nearly every refresh: menu visibility, check modes, timer visibility, conflict
     * highlighting, feedback style and congrats delay all come from it.
     */
    @Inject
    private AppSettings settings3;

    @Inject
    private AdHost interstitialAds;

    /**
     * Built with this presenter as its TimerHost, so its ticks arrive in onTimerTick. Elapsed time
     * is in milliseconds, as IDLE_TIMEOUT and openCongratsScreen treat it.
     */
    private final ElapsedTimer timer;

    /**
     * Chosen in initViews by StorageFactory for the puzzle id. createPuzzle and createLevel read
     * it, so they fail with a null repository if initViews has not run.
     */
    private GameStorage puzzleRepository;

    private PuzzleId puzzleId;

    private PuzzleInfo puzzleName;

    /**
     * Input-method state held while no GameFragment is attached. restoreAutoSave fills it,
     * GameFragment.onRestoreState consumes it and sets it back to null, onViewDetached refills it,
     * and autoSaveGame saves it when the fragment is absent.
     */
    private byte[] pendingMemento;

    /**
     * Set by onPuzzleEvent. It is null whenever the current presenter is not a GameFragment, so
     * every use checks it or depends on keypadEnabled.
     */
    private GameFragment gameFragment;

    /**
     * Makes pauseGame do its work once per resume: pauseGame clears it and onResume sets it again.
     * It starts true so that the first pause also saves.
     */
    private boolean active;

    /**
     * The history calls the four listeners in the order they are added. Each receives the command
     * and whether it is running forward or being undone.
     */
    public GamePresenter() {
        timer = new ElapsedTimerImpl(this);
        active = true;

        history.addListener(GamePresenter::logEvent);
        history.addListener(this::showTaskMessage);
        history.addListener(this::showInterstitialAd);
        history.addListener(this::highlightConflicts);
    }

    private static void logEvent(Command command, ExecutionPhase phase) {
        LOG.debug("{}: {}", phase, command);
    }

    /**
     * Called after every history event, whatever the command or phase. The completion callback is
     * empty.
     */
    private void showInterstitialAd(Command command, ExecutionPhase phase) {
        interstitialAds.showAd(() -> { });
    }

    /**
     * Only forward steps are checked. For each cell, the candidates it has beyond previousPuzzle's
     * cell at the same position count as added. Any region peer whose placed value is one of those
     * added digits is flashed together with the cell. Example: a cell gains candidate 5 while a
     * cell in its row holds 5, so both positions go into the set.
     */
    private void highlightConflicts(Command command, ExecutionPhase phase) {
        if (!settings3.isHighlightConflicts()) {
            return;
        }

        if (phase.isForward()) {
            Set<GridCell> cells = new HashSet<>();
            for (PuzzleState.Cell cell : puzzle.getCells()) {
                MutableDigitSet added = cell.getCandidates();
                added.removeAll(previousPuzzle.getCell(cell.getPosition()).getCandidates());
                if (!added.isEmpty()) {
                    for (Region region : cell.getRegions()) {
                        for (GridCell other : region) {
                            int digit = puzzle.getCell(other).getValue();
                            // A value of -1 is skipped, so only peers that hold a digit can
                            // conflict.
                            if (digit != -1 && added.contains(digit)) {
                                cells.add(cell.getPosition());
                                cells.add(other);
                            }
                        }
                    }
                }
            }
            if (!cells.isEmpty()) {
                puzzleView.flashCellsOfKind(cells, true);
            }

        }
    }

    /**
     * Forward execution of a PushBookmarkCommand reports the current count, and a HintOp reports one
     * more. On undo the offsets swap.
     */
    private void showTaskMessage(Command command, ExecutionPhase phase) {
        if (phase.isForward()) {
            if (command instanceof PushBookmarkCommand) {
                showFormattedMessage(ResourceIds.msgEmptyDone, hintTracker.size());
            } else if (command instanceof HintOp) {
                // Example: if the tracker holds 2 entries once the HintOp has run, the message
                // shows 3.
                showFormattedMessage(ResourceIds.msgActionDone, hintTracker.size() + 1);
            }
        } else {
            if (command instanceof PushBookmarkCommand) {
                showFormattedMessage(ResourceIds.msgEmptyUndone, hintTracker.size() + 1);
            } else if (command instanceof HintOp) {
                showFormattedMessage(ResourceIds.msgActionUndone, hintTracker.size());
            }
        }
    }

    /**
     * Pausing goes through pauseGame. A second pause before onResume does nothing because of the
     * active flag.
     */
    @Override
    public void onPause() {
        LOG.trace("onActivityPaused()");
        pauseGame();
    }

    @Override
    public void onMenuClosed(Menu menu) {
        MenuProvider.super.onMenuClosed(menu);
    }

    /**
     * Records whether the presenter passed in is the game fragment, and switches the activity's
     * game-mode labels to match. The idle timer is restarted because the screen has changed.
     */
    @Override
    protected void onPuzzleEvent(Presenter q) {
        super.onPuzzleEvent(q);

        gameFragment = (q instanceof GameFragment) ? (GameFragment) q : null;

        if (gameFragment != null) {
            PuzzleLabels.enterGameMode(getActivity());
        } else {
            PuzzleLabels.leaveGameMode(getActivity());
        }

        resetIdleTimer();
    }

    /**
     * Ticks that arrive while detached are dropped. requireNonNull throws if the activity has no
     * support action bar.
     */
    @Override
    public void onTimerTick(long elapsed) {
        if (isAttached()) {
            ActionBar ab = getActivity().getSupportActionBar();
            Objects.requireNonNull(ab);
            updateTimerView(ab, elapsed);
            updateTitleView(ab);
        }
    }

    /**
     * Once the custom title view has been laid out (width above 0), the label goes there and the
     * action bar's own title is cleared. Before layout the width is 0, so the label goes to the
     * action bar title. The equality check skips setText when the text is unchanged.
     */
    private void updateTitleView(ActionBar ab) {
        String puzzleTitle = PuzzleLabels.puzzleLabel(getContext(), puzzleName, level);
        TextView view = (TextView) getView().findView(ViewIds.titleViewId);
        if (view.getWidth() > 0) {
            if (!view.getText().equals(puzzleTitle)) {
                view.setText(puzzleTitle);
            }
            if (ab.getTitle() != null) {
                ab.setTitle(null);
            }
        } else {
            ab.setTitle(puzzleTitle);
        }
    }

    /**
     * Works like updateTimerView's title counterpart, but for the subtitle. When the timer setting
     * is off, the view is GONE and the text is null, so any shown time is cleared.
     */
    private void updateTimerView(ActionBar ab, long elapsed) {
        boolean show = settings3.isTimerVisible();

        TextView view = (TextView) getView().findView(ViewIds.timeViewId);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        String timerText = show ? ElapsedTimeFormat.format(elapsed) : null;

        if (view.getWidth() > 0) {
            if (!view.getText().equals(timerText)) {
                view.setText(timerText);
            }
            if (ab.getSubtitle() != null) {
                ab.setSubtitle(null);
            }
        } else {
            ab.setSubtitle(timerText);
        }
    }

    /**
     * Only inflates the game menu. Visibility and enabled state are set in onPrepareMenu each time
     * the menu is invalidated.
     */
    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
        LOG.debug("onCreateMenu(menu={})", menu);

        inflater.inflate(StringIds.menuGame, menu);
    }

    /**
     * Every back press is consumed: the navigator closes the game, and true stops further
     * handling.
     */
    @Override
    public boolean shouldInterceptBack() {
        navigator.closeGame();
        return true;
    }

    /**
     * refreshState and GameFragment.refreshKeypad invalidate the menu, so this runs again after
     * each state change. A menu without the check item is logged and left untouched.
     */
    @Override
    public void onPrepareMenu(Menu menu) {
        LOG.debug("onPrepareMenu(menu={})", menu);

        if (menu.findItem(ViewIds.menuCheck) == null) {
            LOG.error("Invalid menu!");
            return;
        }

        // False when no GameFragment is attached. The items below that test it are therefore
        // hidden in that case.
        boolean keypadEnabled = gameFragment != null && gameFragment.isKeypadEnabled();

        // Level is compared by declaration order, so reordering the enum changes which
        // entries are shown.
        boolean largeGrid = level.compareTo(Level.FOUR) >= 0 && keypadEnabled;
        // The check item needs all three: a level of at least FOUR, an enabled keypad, and the
        // check-menu setting on.
        boolean largeGridCheck = largeGrid && settings3.isCheckMenuEnabled();
        {
            MenuItem item = menu.findItem(ViewIds.menuCheck).setVisible(largeGridCheck);
            // Enabled only while hasValidState reports the grid as valid.
            item.setEnabled(hasValidState());
        }

        MenuItem item;
        {
            boolean canRedo = history.canRedo();
            // Reset needs the check conditions and also something to redo.
            item = menu.findItem(ViewIds.menuReset).setVisible(largeGridCheck && canRedo);
        }

        {
            boolean canUndo = puzzle.isModified();
            // Shown for level FOUR and above, but enabled only once the puzzle has been modified.
            item = menu.findItem(ViewIds.menuClearAll).setVisible(largeGrid).setEnabled(canUndo);
        }

        boolean largeGridEmptyAction = keypadEnabled && settings3.isEmptyActionEnabled();
        {
            // The bookmark item is enabled from PushBookmarkCommand.matchesLast, using the current
            // puzzle and the hint tracker.
            boolean enabled = PushBookmarkCommand.matchesLast(puzzle, hintTracker);
            item = menu.findItem(ViewIds.menuEmptyAction).setVisible(largeGridEmptyAction).setEnabled(enabled);
        }

        {
            item = menu.findItem(ViewIds.menuHint).setVisible(largeGridEmptyAction);

            // With no entries the item is disabled and reads msgNoHints. Otherwise its title shows
            // the entry count, for example 3 entries give msgHintsLeft formatted with 3.
            if (hintTracker.isEmpty()) {
                item.setTitle(ResourceIds.msgNoHints);
                item.setEnabled(false);
            } else {
                item.setTitle(getFormattedString(ResourceIds.msgHintsLeft, hintTracker.size()));
                item.setEnabled(true);
            }
        }

        {
            // Singleton propagation needs level FOUR or above. It is enabled only when
            // SingletonPropagateOp finds a singleton.
            boolean visible = level.compareTo(Level.FOUR) >= 0 && keypadEnabled && settings3.isSingletonEnabled();
            boolean enabled = visible && SingletonPropagateOp.hasSingleton(puzzle);
            item = menu.findItem(ViewIds.menuSingleton).setVisible(visible).setEnabled(enabled);
        }

        {
            // Hidden singles need level SIX or above, the same keypad condition, and their own
            // setting.
            boolean visible = level.compareTo(Level.SIX) >= 0 && keypadEnabled && settings3.isHiddenSingleEnabled();
            boolean enabled = visible && HiddenSingleOp.isApplicable(puzzle);
            item = menu.findItem(ViewIds.menuHiddenSingle).setVisible(visible).setEnabled(enabled);
        }

        menu.findItem(ViewIds.menuNoop).setVisible(false);
        menu.findItem(ViewIds.menuShowHint).setVisible(keypadEnabled && settings3.isShowHintEnabled());
        // gameFragment.canCheck() is reached only when keypadEnabled is true, which already
        // requires a non-null gameFragment.
        menu.findItem(ViewIds.menuCheckKeypad).setVisible(keypadEnabled && gameFragment.canCheck());

        // New game is offered while playing, or once the puzzle is solved, but only with a
        // GameFragment present.
        menu.findItem(ViewIds.menuNewGame).setVisible(gameFragment != null && (keypadEnabled || puzzle.isSolved()));
        // The share entry, selected as menuAbout in onMenuItemSelected, is hidden for a null level
        // and for CUSTOM.
        menu.findItem(ViewIds.menuAbout).setVisible(level != null && level != Level.CUSTOM);

        // Below API 29 the theme entry's title depends on the current theme
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            menu.findItem(ViewIds.menuTheme).setTitle(settings3.getThemePolicy() == ThemePolicy.LIGHT_DARK_BG ? ResourceIds.msgLightTheme : ResourceIds.msgDarkTheme);
        }
    }

    /**
     * The puzzle-type status and the intro message are posted only on first creation. A recreated
     * screen with saved state skips them, and the intro appears only when the solution is not
     * known.
     */
    @Override
    protected void onCreateLayout(ViewBinder layout, Bundle savedState) {
        if (savedState == null) {
            setPuzzleTypeTitle(puzzle.getVariant());

            if (!puzzle.isSolutionKnown()) {
                showFormattedMessage(ResourceIds.msgIntro);
            }
        }

        refreshState();
        resetIdleTimer();
    }

    /**
     * Maps each variant one to one onto its PuzzleOption status and returns notifyStatus's result,
     * which onCreateLayout ignores. Any variant not listed throws IllegalStateException.
     */
    private boolean setPuzzleTypeTitle(SudokuVariant puzzleType) {
        switch (puzzleType) {
            case STANDARD:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_STANDARD);
            case JIGSAW:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_JIGSAW);
            case STANDARD_X:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_STANDARD_X);
            case JIGSAW_X:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_JIGSAW_X);
            case STANDARD_HYPER:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_STANDARD_HYPER);
            case JIGSAW_HYPER:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_JIGSAW_HYPER);
            case STANDARD_PERCENT:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_STANDARD_PERCENT);
            case JIGSAW_PERCENT:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_JIGSAW_PERCENT);
            case STANDARD_COLOR:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_STANDARD_COLOR);
            case JIGSAW_COLOR:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_JIGSAW_COLOR);
            case STANDARD_CENTER_DOT:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_STANDARD_CENTER_DOT);
            case JIGSAW_CENTER_DOT:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_JIGSAW_CENTER_DOT);
            case STANDARD_ASTERISK:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_STANDARD_ASTERISK);
            case JIGSAW_ASTERISK:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_JIGSAW_ASTERISK);
            case STANDARD_GIRANDOLA:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_STANDARD_GIRANDOLA);
            case JIGSAW_GIRANDOLA:
                return notifyStatus(PuzzleOption.PUZZLE_TYPE_JIGSAW_GIRANDOLA);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Works only while the game screen is on top, and logs otherwise. The hint screen is pushed
     * over it, then refreshState re-evaluates play state for the new top screen.
     */
    protected void showHint() {
        if (!(locations.getCurrentScreen() instanceof GameScreenLocation)) {
            LOG.warn("Unexpected detail location (show hint): {}", locations.getCurrentScreen());
            return;
        }

        puzzle.showHint();
        locations.push(new HintLocation());
        refreshState();
    }

    /**
     * Pops the hint screen first. A non-null answer is then entered through the game fragment as
     * if typed, and null closes the hint without input.
     */
    public void closeHint(Integer answer) {
        if (!(locations.getCurrentScreen() instanceof HintLocation)) {
            LOG.warn("Unexpected detail location (close hint): {}", locations.getCurrentScreen());
            return;
        }

        locations.pop();

        if (answer != null) {
            gameFragment.setValue(answer);
        }

        restorePuzzleView(puzzleView);

        refreshState();
    }

    /**
     * Screen definition for the hint, shown by a SolverFragment with the hint layout.
     */
    private static final class HintLocation extends ScreenDefinition {
        public HintLocation() {
            super(ScreenDefinition.builder(SolverFragment::new).withLayoutId(LayoutIds.hint));
        }
    }

    /**
     * canShowCongrats and canShowHints read messageQueue.isShowing, so state is re-evaluated when
     * a dialog appears.
     */
    @Override
    public void onDialogShown(ScreenDefinition g) {
        refreshState();
    }

    /**
     * Refreshing on dismissal restarts the timer and keypad if nothing else is blocking play.
     */
    @Override
    public void onDialogDismissed(ScreenDefinition g) {
        refreshState();
    }

    /**
     * The action bar title starts empty until the first tick fills it. The saved game is restored
     * before the root screen is set, and the root GameScreenLocation is placed only on first
     * creation.
     */
    @Override
    protected void initState(ViewBinder layout, Bundle savedState) {
        ActionBar ab = getActivity().getSupportActionBar();
        Objects.requireNonNull(ab);
        ab.setTitle("");

        Toolbar toolbar = (Toolbar) layout.findView(app.flow.ViewIds.rootId);
        ToolbarDecorations.fixToolbarWidths(toolbar);

        restoreAutoSave();

        if (savedState == null) {
            locations.replace(new GameScreenLocation());
        }

        // Runs once after the first layout: the title and timer views then have widths, so
        // onTimerTick moves the text into them. The listener then removes itself.
        layout.getRoot().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onTimerTick(timer.getElapsed());
                view.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * The puzzleId argument is required. Without it an IllegalStateException stops the screen
     * before storage is touched.
     */
    @Override
    protected void initViews(ViewBinder layout, Bundle savedState) {
        puzzleId = getArgs().getParcelable("puzzleId");

        if (puzzleId == null) {
            throw new IllegalStateException();
        }

        puzzleRepository = StorageFactory.getStorage(getContext(), puzzleId);
        puzzleName = puzzleRepository.getPuzzleData(puzzleId);
    }

    /**
     * Ads are suppressed exactly when AdPolicy says this screen should not show them.
     */
    @Override
    public boolean isAdSuppressed() {
        return !AdPolicy.shouldShowAds(this);
    }

    @Override
    protected PuzzleState createPuzzle() {
        return puzzleRepository.getPuzzle(puzzleId);
    }

    @Override
    protected Level createLevel() {
        return puzzleRepository.getLevel();
    }

    /**
     * Nothing is read from the Bundle here. Game progress is restored through restoreAutoSave
     * instead.
     */
    @Override
    protected void restoreMementos(Bundle savedState) {
    }

    /**
     * Nothing is written to the Bundle. pauseGame saves progress through autoSaveGame.
     */
    @Override
    protected void saveMementos(Bundle outState) {
    }

    /**
     * If a solve set the congrats flag but no delayed message 1 is queued, the congrats screen
     * opens here instead of waiting. active is set again so that the next pause saves.
     */
    @Override
    public void onResume() {
        LOG.trace("onActivityResumed()");

        if (getExtra().getBoolean("congrats") && !getHandler().hasMessages(1)) {
            openCongratsScreen();
        }

        resetIdleTimer();

        active = true;
        refreshState();
    }

    /**
     * Messages arriving while detached are ignored. 1 opens congrats, 2 marks the end of the idle
     * period, and any other value is ignored.
     */
    @Override
    protected void onHandleMessage(Message m) {
        if (!isAttached()) return;

        switch (m.what) {
            case 1:
                openCongratsScreen();
                break;
            case 2:
                LOG.debug("No user activity");
                setKeepScreenOn(false);
                break;
        }
    }

    /**
     * Removing the pending message 2 before re-sending it means it fires only after IDLE_TIMEOUT
     * with no further reset. Touches, menu picks, resumes, layouts and screen changes all call
     * this.
     */
    private void resetIdleTimer() {
        Handler handler = getHandler();

        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, IDLE_TIMEOUT);

        setKeepScreenOn(canShowCongrats());
    }

    /**
     * Hands the puzzle id, the formatted type-and-size text and the elapsed milliseconds to the
     * navigator.
     */
    private void openCongratsScreen() {
        LOG.info("Opening congrats screen...");
        String puzzleTitle = getCongratsMessage();
        navigator.openCongrats(puzzleId, puzzleTitle, timer.getElapsed());
    }

    /**
     * Screen showing the given text under the "message" key. While it is on top, canShowCongrats
     * and canShowHints return false, so play pauses.
     */
    private static final class MessageLocation extends ScreenDefinition {
        public MessageLocation(String text) {
            super(ScreenDefinition.builder(MessagePresenter::new).withLayoutId(LayoutIds.message));
            put("message", text);
        }
    }

    /**
     * Whether play is live decides the timer, the keypad, keep-screen-on and the menu.
     * canShowHints separately decides whether the grid is shown as a preview.
     */
    private void refreshState() {
        if (!isAttached()) return;

        boolean canShowCongrats = canShowCongrats();
        // The first time play can run with zero elapsed time, progress is saved before the timer
        // starts.
        if (canShowCongrats && timer.getElapsed() == 0) {
            autoSaveGame();
        }

        timer.setRunning(canShowCongrats);

        if (gameFragment != null) {
            gameFragment.setKeypadEnabled(canShowCongrats);
        }

        puzzleView.setPreview(!canShowHints());
        setKeepScreenOn(canShowCongrats);
        getActivity().invalidateMenu();
    }

    /**
     * The input-method memento comes from the fragment when one is attached, and otherwise from
     * pendingMemento. One record bundles the puzzle memento, elapsed time, history, hint tracker,
     * input state and the flagged, pinned and solved flags.
     */
    private void autoSaveGame() {
        LOG.debug("Auto-saving puzzle {}", puzzleId);

        byte[] memento = gameFragment == null ? pendingMemento : gameFragment.saveState3();

        GameInfo puzzleInfo = GameInfo.create(puzzleId, puzzle.saveMemento(), timer.getElapsed(), history.saveState(),
                hintTracker.save(), memento, puzzle.isFlagged(), puzzle.isPinned(), puzzle.isSolved());
        autoSaveStore.saveGame(puzzleInfo);
    }

    /**
     * Checks validity on a new PuzzleState built from the puzzle rather than on the puzzle itself.
     */
    private boolean hasValidState() {
        PuzzleState solverPuzzle = new PuzzleState(puzzle);
        return solverPuzzle.isValid();
    }

    /**
     * Returns true when errors are found. A short check uses checkErrors(false), and a lengthy
     * check with a known solution uses checkErrors(true). With no known solution, a short-check
     * error counts first. Otherwise the solver runs, and a null result from solve (no solution)
     * counts as an error.
     */
    private boolean checkPuzzle(PuzzleState puzzle2, boolean showLengthyMessages) {
        if (!showLengthyMessages) {
            return puzzle2.checkErrors(false);
        }

        if (puzzle2.isSolutionKnown()) {
            return puzzle2.checkErrors(true);
        }

        if (puzzle2.checkErrors(false)) {
            return true;
        }

        return PuzzleSolver.solve(puzzle2.toSolverInput()) == null;
    }

    /**
     * Fills congratsFormat with the variant's type label and the level's grid-size label.
     */
    private String getCongratsMessage() {
        Context context = getContext();
        String puzzleTypeLabel = PuzzleLabels.puzzleTypeLabel(context, puzzle.getVariant());
        String gridSizeLabel = PuzzleLabels.gridSizeLabel(context, level);
        return getFormattedString(ResourceIds.congratsFormat, puzzleTypeLabel, gridSizeLabel);
    }

    /**
     * Returns false when checkErrors(true) finds nothing. Otherwise it plays the error sound,
     * shows msgCorrect and returns true. fillHiddenSingles and propagateSingletons stop when it
     * returns true.
     */
    private boolean showCompletedPuzzleMessage() {
        if (!puzzle.checkErrors(true)) {
            return false;
        }
        SoundEffects.sendPuzzleErrors();
        messenger.show(new app.message.Message.Builder().positive().text(ResourceIds.msgCorrect).build());
        return true;
    }

    /**
     * Without user feedback, no sound plays and nothing is shown; only the result is
     * returned.
     */
    private boolean checkAndReport(boolean showLengthyMessages, boolean showUserFeedback) {
        boolean haveErrors = checkPuzzle(puzzle, showLengthyMessages);
        if (!showUserFeedback) {
            return haveErrors;
        }

        if (haveErrors) {
            SoundEffects.sendPuzzleErrors();
        } else {
            SoundEffects.sendPuzzleOkay();
        }

        // The isCheckPuzzleTextFeedback setting chooses between a message with text and a coloured
        // flash on the grid.
        if (settings3.isCheckPuzzleTextFeedback()) {
            showCheckDialog(showLengthyMessages, haveErrors);
        } else {
            showCheckState(haveErrors);
        }

        return haveErrors;
    }

    private void showCheckState(boolean haveErrors) {
        if (haveErrors) {
            puzzleView.showNegativeFlash();
        } else {
            puzzleView.showPositiveFlash();
        }
    }

    /**
     * The text comes from getErrorMessage, which runs checkPuzzle again on a new state. The tone
     * follows haveErrors from the first check.
     */
    private void showCheckDialog(boolean showLengthyMessages, boolean haveErrors) {
        app.message.Message.Builder message = new app.message.Message.Builder().text(getErrorMessage(showLengthyMessages));
        if (!haveErrors) {
            message.positive();
        } else {
            message.negative();
        }
        messenger.show(message.build());
    }

    // explicitCheck is true when the check was requested from the menu
    @Override
    protected void setBusy(boolean explicitCheck) {
        // A menu check uses the check-mode setting, and an automatic check uses the auto-check
        // setting. OFF, and any other mode, does nothing.
        CheckMode checkMode = explicitCheck ? settings3.getCheckMode() : settings3.getAutoCheckMode();
        switch (checkMode) {
            case ILLOGICAL: {
                boolean haveErrors = checkAndReport(false, explicitCheck);
                // An automatic check that finds errors reports quietly, as the
                // AUTO_CHECK_ILLOGICAL status, instead of with sound or a message.
                if (!explicitCheck && haveErrors) {
                    notifyStatus(PuzzleOption.AUTO_CHECK_ILLOGICAL);
                }
                break;
            }
            case INCORRECT: {
                checkAndReport(true, explicitCheck);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stops the timer first, so the saved elapsed time is final. A game with no elapsed time or a
     * solved puzzle is not saved here. Pending idle messages are dropped, but a queued congrats
     * message 1 is left.
     */
    private void pauseGame() {
        if (!active) return;

        timer.setRunning(false);

        if (timer.getElapsed() > 0 && !puzzle.isSolved()) {
            autoSaveGame();
        }

        getHandler().removeMessages(2);

        active = false;
    }

    void onLeaveGame2() {
        LOG.trace("onLeaveGame()");
        navigator.closeGame();
    }

    @Override
    protected void onDetachLayout(ViewBinder layout) {
        LOG.debug("onDetach(layout={})", layout);

        pauseGame();
    }

    /**
     * Pops the top screen, such as the one onReset pushed, and refreshState then restarts play if
     * nothing else blocks it.
     */
    void onResumeGame2() {
        LOG.trace("onResumeGame()");

        locations.pop();
        refreshState();
    }

    /**
     * refreshState runs first. solved is now true, so canShowCongrats is false and the timer and
     * keypad stop. History and hints are cleared before autoSaveGame, so the saved record holds
     * neither.
     */
    @Override
    protected void onSolvedChanged(boolean solved) {
        if (solved) {
            refreshState();

            puzzleView.setMarkedPosition(null);
            history.clear();
            hintTracker.clear();
            autoSaveGame();

            refreshCheckmarks();
            scheduleCongrats();
        } else {
            messenger.show(new app.message.Message.Builder().positive().text(ResourceIds.msgCorrect).build());
        }
    }

    private void scheduleCongrats() {
        // The delay is 874 ms with flare-up animations on and 100 ms otherwise, in both cases
        // before message 1 opens congrats.
        int delay = settings3.isFlareUpPositions() ? 874 : 100;
        getHandler().sendEmptyMessageDelayed(1, delay);
        // The flag keeps canShowCongrats false from now on, and lets onResume open congrats if
        // message 1 is gone.
        getExtra().putBoolean("congrats", true);
    }

    /**
     * Changes and logs only on an actual change, so frequent refresh calls produce no repeated log
     * lines.
     */
    private void setKeepScreenOn(boolean keepScreenOn) {
        if (puzzleView.getKeepScreenOn() != keepScreenOn) {
            LOG.debug(keepScreenOn ? "Keeping screen on" : "Allowing screen to turn off");

            puzzleView.setKeepScreenOn(keepScreenOn);
        }
    }

    /**
     * True only while play is live. That requires an attached, resumed activity, no dialog
     * showing, no congrats pending, an unsolved puzzle, and a top screen other than a
     * MessageLocation.
     */
    private boolean canShowCongrats() {
        if (!isAttached()) {
            return false;
        }

        if (getActivity().getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            return false;
        }

        if (messageQueue.isShowing()) {
            return false;
        }

        if (getExtra().getBoolean("congrats")) {
            return false;
        }

        if (puzzle.isSolved()) {
            return false;
        }

        FlowKey topLocation = locations.getCurrentScreen();
        return topLocation != null && !(topLocation instanceof MessageLocation);
    }

    /**
     * A looser test than canShowCongrats: the lifecycle, congrats flag and solved state are not
     * checked. A solved puzzle is therefore still shown normally, not as a preview.
     */
    private boolean canShowHints() {
        if (!isAttached()) {
            return false;
        }

        if (messageQueue.isShowing()) {
            return false;
        }

        FlowKey topLocation = locations.getCurrentScreen();
        return topLocation != null && !(topLocation instanceof MessageLocation);
    }

    /**
     * Shows the check message as a screen over the game, unless one is already on top, so repeated
     * back presses do not stack them. refreshState then pauses the timer because a MessageLocation
     * is on top.
     */
    @Override
    protected void onReset() {
        LOG.trace("onPauseGame()");

        if (locations.getCurrentScreen() instanceof MessageLocation) {
            return;
        }

        locations.push(new MessageLocation(getCheckMessage()));
        refreshState();
    }

    /**
     * OFF gives a fixed text, and ILLOGICAL and INCORRECT give the short and lengthy check texts.
     * Any other mode throws.
     */
    private String getCheckMessage() {
        switch (settings3.getCheckMode()) {
            case OFF:
                return getString(ResourceIds.msgCheckOff);
            case ILLOGICAL:
                return getErrorMessage(false);
            case INCORRECT:
                return getErrorMessage(true);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * When checkPuzzle returns true, the text is msgCorrect for a complete grid and
     * msgCorrectUnfinished otherwise. If not, an incomplete grid gives msgUnfinished, and a
     * complete one picks its text by error count. Example: 3 errors in a lengthy check format
     * msgManyIncorrect with 3.
     */
    private String getErrorMessage(boolean showLengthyMessages) {
        if (checkPuzzle(new PuzzleState(puzzle), showLengthyMessages)) {
            return puzzle.isComplete() ? getString(ResourceIds.msgCorrect) : getString(ResourceIds.msgCorrectUnfinished);
        }

        if (!puzzle.isComplete()) {
            return getString(ResourceIds.msgUnfinished);
        }

        int errorCount = puzzle.getErrorCount();
        if (errorCount == 0) {
            return getString(ResourceIds.msgNoErrors);
        }

        if (errorCount == 1) {
            return getString(showLengthyMessages ? ResourceIds.msgOneIncorrect : ResourceIds.msgOneIllogical);
        }

        String message = getText(showLengthyMessages ? ResourceIds.msgManyIncorrect : ResourceIds.msgManyIllogical).toString();
        return String.format(message, puzzle.getErrorCount());
    }

    /**
     * Choosing the current colour again does nothing. A new colour is stored, and the activity is
     * recreated.
     */
    @Override
    public void onItemChosen(PrimaryColor value) {
        if (settings3.getPrimaryColor() != value) {
            settings3.setPrimaryColor(value);
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.recreateActivity();
        }
    }

    /**
     * Result of the clear-candidates dialog from onCheckPuzzle: true runs FlushOp, false runs
     * AssignOp.assignAndClear on the puzzle.
     */
    @Override
    public void onConfirmed(boolean doCheckClear) {
        handleEvent(doCheckClear ? new FlushOp() : AssignOp.assignAndClear(puzzle));
    }

    private void showMessage(CharSequence message) {
        messenger.show(new app.message.Message.Builder().text(message).build());
    }

    private void showFormattedMessage(int messageId, Object... args) {
        showMessage(getFormattedString(messageId, args));
    }

    private void openPrimaryColorPicker() {
        messageQueue.show(new PrimaryColorPickerKey());
    }

    /**
     * An incomplete puzzle is restarted at once through onConfirm, with no dialog. A complete one
     * first shows the restart dialog.
     */
    private void onRestartRequested() {
        if (!puzzle.isComplete()) {
            onConfirm();
        } else {
            messageQueue.show(new RestartGameKey());
        }
    }

    /**
     * On API 29 and above a theme picker dialog opens. Below that the theme is toggled and the
     * activity recreated, which matches the menu title chosen in onPrepareMenu.
     */
    private void onPrintRequested() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            messageQueue.show(new ThemePickerKey());
        } else {
            settings3.toggleTheme();
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.recreateActivity();
        }
    }

    private void openSettings() {
        LOG.info("Opening settings screen...");
        navigator.openSettings();
    }

    private void openTutorials() {
        LOG.info("Opening tutorials screen...");
        navigator.openTutorialsForLevel(level);
    }

    private void onEmptyAction() {
        // no-op
    }

    /**
     * Overwrites the stored record with a not-started one for the same id, so a later
     * restoreAutoSave finds no saved state.
     */
    private void deleteAutoSave() {
        LOG.debug("Deleting auto-save game {}", puzzleId);
        GameInfo puzzleInfo = GameInfo.createNotStarted(puzzleId);
        autoSaveStore.saveGame(puzzleInfo);
    }

    /**
     * With no saved state the puzzle is reset. A memento that fails to restore is logged, and the
     * puzzle is left as it was. The input state goes to the fragment if it is attached, and
     * otherwise waits in pendingMemento.
     */
    private void restoreAutoSave() {
        LOG.debug("Restoring auto-save game {}", puzzleId);

        GameInfo puzzleInfo = autoSaveStore.getGame(puzzleId);

        byte[] memento = puzzleInfo.getSavedState();
        if (memento == null) {
            puzzle.reset();
        } else if (!puzzle.restoreMemento(memento)) {
            LOG.warn("Unable to restore puzzle memento");
        }

        timer.setElapsed(puzzleInfo.getTimerValue());
        history.restore(puzzleInfo.getGridData());
        hintTracker.load(puzzleInfo.getAnswerData());

        if (gameFragment == null) {
            pendingMemento = puzzleInfo.getNoteData();
        } else {
            gameFragment.restoreState(puzzleInfo.getNoteData());
        }
    }

    private void refreshCheckmarks() {
        if (settings3.isFlareUpPositions()) {
            puzzleView.startCellAnimations();
        }
    }

    /**
     * Collects, over all cells, the candidates present in the first state but missing from the
     * second. Example: a cell with {2,5,7} before and {5} after adds 2 and 7.
     */
    private MutableDigitSet computeDifferences(PuzzleState previousPuzzle, PuzzleState nextPuzzle) {
        MutableDigitSet differences = new MutableDigitSet();

        for (PuzzleState.Cell previousCell : previousPuzzle.getCells()) {
            MutableDigitSet candidates = previousCell.getCandidates();

            PuzzleState.Cell nextCell = nextPuzzle.getCell(previousCell.getPosition());
            candidates.removeAll(nextCell.getCandidates());

            differences.addAll(candidates);
        }

        return differences;
    }

    private void clearAll() {
        handleEvent(new ClearAllOp());
    }

    /**
     * With nothing to undo, the grid is flushed at once. Otherwise a confirm dialog appears only
     * when flushing the wrong entries would drop some candidates.
     */
    private void onCheckPuzzle() {
        if (!history.canUndo()) {
            handleEvent(new FlushOp());
        } else {
            PuzzleState resetPuzzle = new PuzzleState(puzzle);
            resetPuzzle.isValid();

            // A second state is flushed and its candidates recomputed. The difference from the
            // first state is the set of candidates a flush would remove.
            PuzzleState assignedPuzzle = new PuzzleState(puzzle);
            assignedPuzzle.flush();
            assignedPuzzle.updateCandidates();

            MutableDigitSet differences = computeDifferences(resetPuzzle, assignedPuzzle);
            if (differences.isEmpty()) {
                handleEvent(new FlushOp());
            } else {
                messageQueue.show(new ClearCandidatesKey());
            }
        }
    }

    private void goBackToBookmark() {
        handleEvent(new HintOp());
    }

    private void fillHiddenSingles() {
        if (showCompletedPuzzleMessage()) {
            return;
        }

        handleEvent(new HiddenSingleOp());
    }

    private void pushBookmark() {
        handleEvent(new PushBookmarkCommand());
    }

    private void resetTable() {
        handleEvent(new ResetOp());
    }

    /**
     * This has the same guard as fillHiddenSingles: a puzzle with errors gets the message instead
     * of the operation.
     */
    private void propagateSingletons() {
        if (showCompletedPuzzleMessage()) {
            return;
        }

        handleEvent(new SingletonPropagateOp());
    }

    private void openShareEntries() {
        messageQueue.show(new ShareEntriesKey());
    }

    /**
     * A handler that returns Boolean.TRUE for BACK_PRESSED consumes the press. Otherwise the check
     * message screen is shown. Either way, true is returned.
     */
    @Override
    public boolean onBackPressed() {
        Object result = dispatchRequest(ScreenKeys.BACK_PRESSED);
        if (result == Boolean.TRUE) {
            return true;
        }

        onReset();

        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        LOG.debug("onMenuItemSelected(item={})", item);

        // Any menu pick counts as user activity, including ones that match no item.
        resetIdleTimer();

        int itemId = item.getItemId();
        // Each id maps to one action. Ids not listed return false so other handlers can take them.
        if (itemId == ViewIds.menuCheck) {
            onCheckPuzzle();
            return true;
        }

        if (itemId == ViewIds.menuReset) {
            resetTable();
            return true;
        }

        if (itemId == ViewIds.menuClearAll) {
            clearAll();
            return true;
        }

        if (itemId == ViewIds.menuEmptyAction) {
            pushBookmark();
            return true;
        }

        if (itemId == ViewIds.menuHint) {
            goBackToBookmark();
            return true;
        }

        if (itemId == ViewIds.menuSingleton) {
            propagateSingletons();
            return true;
        }

        if (itemId == ViewIds.menuHiddenSingle) {
            fillHiddenSingles();
            return true;
        }

        if (itemId == ViewIds.menuNoop) {
            onEmptyAction();
            return true;
        }

        if (itemId == ViewIds.menuTutorials) {
            openTutorials();
            return true;
        }

        if (itemId == ViewIds.menuShowHint) {
            showHint();
            return true;
        }

        if (itemId == ViewIds.menuCheckKeypad) {
            setBusy(true);
            return true;
        }

        if (itemId == ViewIds.menuNewGame) {
            onRestartRequested();
            return true;
        }

        if (itemId == ViewIds.menuTheme) {
            onPrintRequested();
            return true;
        }

        if (itemId == ViewIds.menuHelp) {
            openPrimaryColorPicker();
            return true;
        }

        if (itemId == ViewIds.menuAbout) {
            openShareEntries();
            return true;
        }

        if (itemId == ViewIds.menuSettings) {
            openSettings();
            return true;
        }

        return false;
    }

    /**
     * Does nothing when detached. Otherwise it clears the puzzle, history, hints, timer and
     * fragment input, and overwrites the auto-save. onReset then shows the check message screen
     * over the fresh grid.
     */
    @Override
    public void onConfirm() {
        if (!isAttached()) {
            return;
        }

        puzzle.reset();
        history.clear();
        hintTracker.clear();
        timer.reset();

        if (gameFragment != null) {
            gameFragment.clearGame();
        }

        deleteAutoSave();
        onReset();
    }

    /**
     * includeUserInput decides whether the shared puzzle keeps the player's entries. If the
     * builder returns no intent, a failure dialog is shown. Otherwise the intent is wrapped in a
     * system chooser.
     */
    @Override
    public void onResult(boolean includeUserInput) {
        LOG.debug("onSharePuzzle(includeUserInput={})", includeUserInput);

        Context context = getContext();
        Intent intent = new PuzzleShareBuilder(context)
                .setPuzzle(puzzle)
                .setTitle(PuzzleLabels.puzzleLabel(context, puzzleName, level))
                .setSubtitleForKind(puzzle.getVariant())
                .setVariant(level)
                .setKeepProgress(includeUserInput)
                .createIntent(getFormattedString(ResourceIds.shareTextFormat, getString(ResourceIds.appName), "http://share.example/game3"));

        if (intent == null) {
            messageQueue.show(new MessageDialogKey(ResourceIds.msgShareFailed));
            return;
        }

        intent = Intent.createChooser(intent, getString(ResourceIds.shareChooserTitle));
        getContext().startActivity(intent);
    }

    /**
     * Keypad screen for the game. It shares input state and idle-timer resets with the presenter
     * injected under the name md:masterPresenter.
     */
    private static final class GameFragment extends GameKeypadScreen {

        @Inject
        private AppSettings settings4;

        @Inject
        @Named("md:masterPresenter")
        private GamePresenter masterPresenter;

        /**
         * The keypad follows the enabled flag, undo and redo follow the history, and the check
         * button is off only when the check mode is OFF.
         */
        private void updateButtons(boolean enabled) {
            keypad.setEnabled(enabled);
            keypad.setUndoEnabled(history.canUndo());
            keypad.setRedoEnabled(history.canRedo());

            CheckMode checkPuzzleOption = settings4.getCheckMode();
            boolean checkEnabled = (checkPuzzleOption != CheckMode.OFF);
            keypad.setCheckEnabled(checkEnabled);
        }

        @Override
        protected void onRestoreState(Bundle savedState) {
            // Takes the pending input state once and sets it back to null, so a later restore does
            // not apply it again.
            if (masterPresenter.pendingMemento != null) {
                restoreState(masterPresenter.pendingMemento);
                masterPresenter.pendingMemento = null;
            }
        }

        @Override
        protected void onViewDetached() {
            // Stores the input state on the presenter, so autoSaveGame can still save it after
            // detaching.
            masterPresenter.pendingMemento = saveState3();
        }

        @Override
        public void onTouchDown() {
            masterPresenter.resetIdleTimer();
        }

        /**
         * Invalidating the menu lets onPrepareMenu pick up the new keypad state.
         */
        @Override
        protected void refreshKeypad() {
            super.refreshKeypad();
            updateButtons(isKeypadEnabled());
            getActivity().invalidateMenu();
        }

        public void clearGame() {
            inputMethod.clear(true);
            inputMethod.reset();
        }

        /**
         * With no input method the state is ignored, but the keypad is still refreshed.
         */
        public void restoreState(byte[] inputState) {
            if (inputMethod != null) {
                inputMethod.restoreState(inputState);
                inputMethod.reset();
            }

            refreshKeypad();
        }

        public byte[] saveState3() {
            return inputMethod == null ? null : inputMethod.saveState();
        }

        /**
         * Enters the value through the input method. jumpDrawablesToCurrentState makes the keypad
         * show its new state at once, without transitions.
         */
        public void setValue(int value) {
            inputMethod.enterValue(value);
            keypad.jumpDrawablesToCurrentState();
        }
    }

    /**
     * The root game screen. onPuzzleEvent recognises the GameFragment it creates and stores it in
     * gameFragment.
     */
    private static final class GameScreenLocation extends ScreenDefinition {
        public GameScreenLocation() {
            super(ScreenDefinition.builder(GameScreenLocation::createFragment).withLayoutId(LayoutIds.game));
        }

        private static Presenter createFragment() {
            return new GameFragment();
        }
    }
}
