/*
 * Puzzle screen that steps through one tutorial. On creation it takes a tutorial line, either read
 * fresh through TutorialReader or restored from saved state, parses it into a puzzle and a step,
 * and builds a HintNavigator for them. A nested TutorialPresenter, pushed as the control panel
 * only on first creation, attaches that navigator to the puzzle view and an info flipper. It
 * drives the navigator with back and forward buttons. Both a back press and finishing the last
 * step leave through AppNavigator.closeTutorial.
 */
package com.mimevel.screen;

import app.inject.Named;
import app.inject.Inject;
import app.render.AppSettings;

import sudoku.hints.TutorialPosition;
import sudoku.hints.Tutorial;
import sudoku.hints.TutorialReader;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.mimevel.ads.AdHost;
import com.mimevel.ads.AdSuppressible;
import com.mimevel.app.AppNavigator;
import com.mimevel.widget.MimevelPuzzleView;
import com.mimevel.widget.FrameFlipper;
import com.mimevel.widget.GameLayout;
import com.mimevel.widget.InlineButton;

import mimevel.hint.ExplainerFactory;
import mimevel.hint.HintNavigator;

import app.game.IconIds;
import app.game.LayoutIds;
import app.game.ResourceIds;
import app.game.ViewIds;

import java.util.Objects;

import java.io.IOException;

import app.flow.BackPressListener;
import app.flow.ScreenDefinition;
import app.flow.Presenter;
import app.flow.ViewBinder;

public class TutorialScreen extends PuzzleScreen implements AdSuppressible, BackPressListener {

    private String tutorialId;

    private HintNavigator explainer;

    @Inject
    private AppNavigator navigator;

    @Inject
    private AppSettings preferences;

    @Inject
    private AdHost adManager;

    @Override
    protected void onViewCreated(ViewBinder view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Tutorial tutorial = (Tutorial) getArgs().getSerializable("tutorialType");

        androidx.appcompat.app.ActionBar actionBar = Objects.requireNonNull(getActivity().getSupportActionBar());
        // The title uses getCount() as a string resource id, the same value the tutorial list
        // shows as each row's title.
        actionBar.setTitle(tutorial.getCount());

        // A restore reuses the saved line, because reading again would advance the stored tutorial
        // number and show a different puzzle after a recreate.
        tutorialId = loadTutorialText(savedInstanceState, tutorial);
        TutorialPosition position = TutorialPosition.parse(tutorialId);

        explainer = ExplainerFactory.buildAlternative(getContext(), position.getPuzzle(), position.getStep());

        // On a restore the navigator's saved state is reloaded here, and the controls presenter is
        // not pushed again.
        if (savedInstanceState == null) {
            locations.push(new TutorialPresenterFactory());
        } else {
            explainer.restoreState(savedInstanceState.getBundle("explainer"));
        }

    }

    /**
     * The keys "tutorial" and "explainer" must match the ones read in loadTutorialText and
     * onViewCreated.
     */
    @Override
    protected Bundle onSaveState() {
        Bundle state = new Bundle();
        state.putString("tutorial", tutorialId);
        state.putBundle("explainer", explainer.saveState());
        return state;
    }

    private String loadTutorialText(Bundle state, Tutorial tutorial) {
        if (state == null)
            return readTutorialText(tutorial);

        return state.getString("tutorial");
    }

    /**
     * Starts the reader at the number stored for this tutorial and afterwards stores the reader's
     * line index. An IOException becomes an IllegalStateException, so a failed read stops the
     * screen from being created.
     */
    private String readTutorialText(Tutorial tutorial) {
        try {
            TutorialReader reader = new TutorialReader(getContext(), preferences.getTutorialNumber(tutorial));
            String tutorialId = reader.readTutorialLine(tutorial);
            preferences.setTutorialNumber(tutorial, reader.getLineIndex());
            return tutorialId;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Turns on both highlights unconditionally for the tutorial board.
     */
    @Override
    protected void applyHighlightSettings(MimevelPuzzleView puzzleView) {
        puzzleView.setHighlightCurrentDigit(true);
        puzzleView.setHighlightCurrentDigitCandidates(true);
    }

    void finishTutorial() {
        navigator.closeTutorial();
    }

    private static final class TutorialPresenter extends Presenter {

        @Inject
        @Named("md:masterPresenter")
        private TutorialScreen masterPresenter;

        private HintNavigator explainerPresenter;

        private InlineButton backButton;
        private InlineButton forwardButton;

        /**
         * Reads puzzleView and explainer from the injected master screen, so the master's
         * onViewCreated must already have run. The flipper must have TextViews as children 0 and
         * 1, and both are made scrollable so long explanations can be read in full.
         */
        @Override
        protected void onBindView(ViewBinder view, Bundle savedInstanceState) {
            FrameFlipper additionalInfoFlipper = (FrameFlipper) view.findView(ViewIds.tutorialInfoFlipper);
            TextView additionalInfoLeft = (TextView) additionalInfoFlipper.getChildAt(0);
            additionalInfoLeft.setMovementMethod(new ScrollingMovementMethod());
            TextView additionalInfoRight = (TextView) additionalInfoFlipper.getChildAt(1);
            additionalInfoRight.setMovementMethod(new ScrollingMovementMethod());
            MimevelPuzzleView puzzleView = masterPresenter.puzzleView;

            explainerPresenter = masterPresenter.explainer;
            explainerPresenter.attach(puzzleView, additionalInfoFlipper);

            backButton = (InlineButton) view.setClickListener(ViewIds.tutorialBackButton, this::onBackClicked);
            forwardButton = (InlineButton) view.setClickListener(ViewIds.tutorialForwardButton, this::onForwardClicked);
            updateButtons();

            explainerPresenter.refresh();
        }

        /**
         * There is no hasPrevious check here, because updateButtons disables the back button at
         * the first step.
         */
        private void onBackClicked() {
            explainerPresenter.previous();
            updateButtons();
        }

        /**
         * At the last step, forward closes the tutorial instead of advancing.
         */
        private void onForwardClicked() {
            if (explainerPresenter.hasNext()) {
                explainerPresenter.next();
                updateButtons();
            } else {
                masterPresenter.finishTutorial();
            }
        }

        /**
         * Forward shows the next icon while steps remain and switches to a text "finish" label at
         * the last step.
         */
        private void updateButtons() {
            backButton.setEnabled(explainerPresenter.hasPrevious());
            if (explainerPresenter.hasNext()) {
                forwardButton.setSymbol(IconIds.next);
                forwardButton.setText("");
            } else {
                forwardButton.setSymbol(null);
                forwardButton.setText(ResourceIds.finish);
            }
        }
    }

    private static final class TutorialPresenterFactory extends ScreenDefinition {

        public TutorialPresenterFactory() {
            super(builder(TutorialPresenterFactory::createPresenter)
                    .withLayoutId(LayoutIds.tutorialControls));
        }

        private static Presenter createPresenter() {
            return new TutorialPresenter();
        }
    }

    /**
     * Always consumes the back press and closes the tutorial rather than stepping back through the
     * hints.
     */
    @Override
    public boolean onBackPressed() {
        finishTutorial();
        return true;
    }

    /**
     * Ads are suppressed whenever the game layout does not fit horizontally in the current
     * activity.
     */
    @Override
    public boolean isAdSuppressed() {
        return !GameLayout.fitsHorizontally(getActivity());
    }
}
