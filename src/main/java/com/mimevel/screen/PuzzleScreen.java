/*
 * Sets up the puzzle board view and a popup placed over it. onViewCreated applies layout
 * handedness, board elevation, state transitions, theme and highlight flags from AppSettings. The
 * theme comes from a BoardPainter builder seeded by the colour scheme; subclasses may adjust it in
 * configurePopupBuilder or replace it through createTheme. The PopupController is built lazily on
 * first use. Its AnchorPositioner centres each popup horizontally over the board, with the popup's
 * vertical centre at 0.83333 of the board height.
 */
package com.mimevel.screen;

import app.inject.Inject;
import app.mimevel.util.DisplayUtils;
import app.flow.ViewBinder;
import app.game.ViewIds;
import app.popup.Popup;
import app.popup.PopupController;
import app.popup.Positioner;
import app.presenter.FrameLayoutPresenter;
import app.render.AppSettings;
import app.render.BoardPainter;
import app.render.SuggestionMode;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mimevel.widget.MimevelPuzzleView;
import com.mimevel.widget.GameLayout;

public class PuzzleScreen extends FrameLayoutPresenter {

    /**
     * Set in onViewCreated; the popup controller's positioner captures this reference when it is
     * built, so that build must happen after onViewCreated.
     */
    protected MimevelPuzzleView puzzleView;
    private PopupController popupController;

    @Inject
    private AppSettings settings;

    /**
     * Popups are added to the w1 container and positioned against puzzleView.
     */
    private PopupController createPopupController(ViewBinder binder) {
        ViewGroup parentView = (ViewGroup) binder.findView(ViewIds.w1);
        Positioner positioner = new AnchorPositioner(puzzleView, 0.83333f);
        return new PopupController.Builder()
                .setContainer(parentView)
                .setPositioner(positioner).build();
    }

    private BoardPainter.Builder createPopupBuilder() {
        // The fixed factors are assigned after the scheme's builder is created, so they override
        // whatever the scheme set for those fields.
        BoardPainter.Builder builder = settings.getColorScheme(getContext()).newBuilder(false);
        builder.showNumbers = settings.isUsePhoneStyleKeypad();
        builder.highlightScale = 1.33f;
        builder.textSizeFactor = 3.0f;
        return builder;
    }

    /**
     * The popup is shown through the lazily built controller; the first call here builds it.
     */
    protected void customizePopup(Popup.Builder builder) {
        getPopupController().show((Popup.Builder) builder);
    }

    /**
     * Empty by default. It runs after the default factors are set and before build, so an override
     * sees, and may replace, those defaults.
     */
    protected void configurePopupBuilder(BoardPainter.Builder builder) {
    }

    private BoardPainter buildPopup() {
        BoardPainter.Builder builder = createPopupBuilder();
        configurePopupBuilder(builder);
        return builder.build();
    }

    /**
     * Built on first call from getView(), which must by then contain the w1 container and must
     * follow onViewCreated.
     */
    private PopupController getPopupController() {
        if (this.popupController == null)
            this.popupController = createPopupController(getView());
        return this.popupController;
    }

    @Override
    protected FrameLayout createContentView(ViewBinder binder) {
        return (FrameLayout) binder.findView(ViewIds.keypadContainerId);
    }

    @Override
    protected void onViewCreated(ViewBinder binder, Bundle state) {
        GameLayout gameLayout = (GameLayout) binder.findView(ViewIds.B);
        gameLayout.setLeftHandedMode(this.settings.isLeftHandedMode());

        this.puzzleView = (MimevelPuzzleView)binder.findView(ViewIds.puzzleViewId);
        // 2dp is converted to pixels for the device density, so the elevation looks the same
        // across screens.
        this.puzzleView.setElevation(DisplayUtils.dpToPixels(this.puzzleView.getContext(), 2.0f));
        this.puzzleView.setEnableStateTransitions(true);
        this.puzzleView.setTheme(createTheme());
        applyHighlightSettings(this.puzzleView);
    }

    /**
     * The default theme uses the same builder pipeline as buildPopup, including any
     * configurePopupBuilder override.
     */
    protected BoardPainter createTheme() {
        return buildPopup();
    }

    protected void applyHighlightSettings(MimevelPuzzleView view) {
        SuggestionMode mode = this.settings.getHighlightCurrentDigit();
        // NEVER turns both highlights off and VALUES_AND_CANDIDATES turns both on; any other mode
        // highlights the digit but not its candidates.
        view.setHighlightCurrentDigit((mode != SuggestionMode.NEVER));
        view.setHighlightCurrentDigitCandidates((mode == SuggestionMode.VALUES_AND_CANDIDATES));
    }

    /**
     * The Rect and int[2] are kept as fields and reused, so repeated position updates allocate
     * nothing.
     */
    private static final class AnchorPositioner extends Positioner {

        private final MimevelPuzzleView anchorView;
        private final float verticalPosition;
        private final Rect anchorRect;
        private final int[] location;

        public AnchorPositioner(MimevelPuzzleView view, float f) {
            this.anchorRect = new Rect();
            this.location = new int[2];
            this.anchorView = view;
            this.verticalPosition = f;
        }

        // Bounds of the view relative to the popup container
        private void computeAnchorRect(View view) {
            // Screen positions of the view and the container are subtracted. For example, a view
            // at (100, 300) and a container at (0, 200) with zero bounds offsets give a rectangle
            // whose top-left is (100, 100).
            view.getLocationOnScreen(this.location);
            int i = location[0];
            int i2 = location[1];
            container.getLocationOnScreen(this.location);
            i -= location[0];
            i2 -= location[1];
            this.anchorRect.set(i, i2, view.getWidth() + i, view.getHeight() + i2);
            this.anchorRect.offset(-bounds.left, -bounds.top);
        }

        @Override
        protected void updatePosition() {
            computeAnchorRect(this.anchorView);
            // The space offered to the popup is the anchor size less the popup's layout margins on
            // each axis.
            setAvailableSize(
                this.anchorRect.width() - (layoutParams.leftMargin + layoutParams.rightMargin),
                this.anchorRect.height() - (layoutParams.topMargin + layoutParams.bottomMargin));

            // Centered horizontally; vertical center at the given fraction of the anchor height
            int round = Math.round(((float) this.anchorRect.width()) * 0.5f - ((float) popupView.getMeasuredWidth()) * 0.5f);
            // Example: an anchor 480 wide and 600 high with a 200x100 popup gives round = 240 -
            // 100 = 140 and round2 = 600 * 0.83333 - 50, which rounds to 450.
            int round2 = Math.round((((float) this.anchorRect.height()) * verticalPosition) - ((float) popupView.getMeasuredHeight()) * 0.5f);

            setPosition(this.anchorRect.left + round, this.anchorRect.top + round2);
        }
    }
}
