/*
 * Camera capture screen that reads a printed puzzle into an empty grid of the requested size and
 * extra regions. On bind it shows that grid. If camera permission is granted, it creates a
 * GridDetector and binds a back-camera ImageAnalysis through CameraX. Frames feed the detector on
 * a single-thread executor, and the detector's listener delivers detected digits. buildSolution
 * turns those digits into a puzzle, and SolutionCache scores each reading against earlier ones.
 * The top entry is displayed, and in automatic mode it is returned to the caller once it clearly
 * dominates. The lock-guarded pendingFrames and closed flags coordinate the analysis thread with
 * stopCapture, so the detector is closed only after the frame inside it finishes.
 */
package com.mimevel.screen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Size;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.resolutionselector.AspectRatioStrategy;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.core.resolutionselector.ResolutionStrategy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.LiveData;

import codec.PuzzleEncoder;

import com.mimevel.ads.AdSuppressible;
import com.mimevel.app.AppNavigator;
import com.mimevel.capture.DetectedDigit;
import com.mimevel.capture.GridDetector;
import com.mimevel.widget.MimevelPuzzleView;
import com.mimevel.widget.CaptureLayout;

import com.google.common.util.concurrent.ListenableFuture;

import app.screen.DialogManager;

import app.flow.Presenter;
import app.flow.ViewBinder;

import app.game.DimenIds;
import app.game.ResourceIds;
import app.game.StringIds;
import app.game.ViewIds;

import app.inject.Inject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.Logger;
import logging.LoggerFactory;

import app.model.DigitSet;
import app.model.Puzzle;
import app.model.PuzzleState;
import app.model.SquareShapeCheck;
import app.model.ExtraRegions;

import app.render.AppSettings;
import app.render.BoardPainter;
import app.render.ThemePolicy;

import solver.PuzzleSolver;

import app.tooltip.AnchorShapes;
import app.tooltip.ToolbarViews;
import app.tooltip.Tooltip;

import app.mimevel.util.DisplayUtils;

public class CaptureFragment extends Presenter implements MenuProvider, AdSuppressible {

    private static final Logger LOG = LoggerFactory.getLogger("CapturePresenter");

    /**
     * Square target used for the detector's frame size, the CameraX resolution strategy and the
     * layout's camera aspect (480 / 480 = 1.0).
     */
    private static final Size PREVIEW_SIZE = new Size(480, 480);

    /**
     * Ranks readings across frames; bindCamera clears it, so readings from an earlier camera
     * session never vote.
     */
    private final SolutionCache cache = new SolutionCache();

    @Inject
    private DialogManager dialogManager;

    @Inject
    private AppNavigator navigator;

    @Inject
    private AppSettings settings;

    private PuzzleState puzzleModel;
    private Puzzle puzzle;
    /**
     * Created in startCapture; its bitmaps back both previews, and it is closed by stopCapture or
     * by the frame that finishes after a stop.
     */
    private GridDetector capture;
    /**
     * Set by bindCamera and nulled by closeCamera; while null, both torch menu items are hidden
     * and toggleFlashlight does nothing.
     */
    private CameraControl cameraControl;
    private ProcessCameraProvider cameraProvider;
    /**
     * A single thread means at most one frame is inside the detector at a time; closeCamera shuts
     * it down.
     */
    private ExecutorService analysisExecutor;
    private boolean hasFlash;
    /**
     * Torch state from CameraX; isTorchOn treats a missing holder or value as off and any nonzero
     * value as on.
     */
    private LiveData<Integer> torchState;

    private FrameLayout captureContainer;
    private FrameLayout secondaryContainer;
    private ImageView primaryPreview;
    private ImageView secondaryPreview;

    /**
     * Manual shutter: starts disabled, is enabled by the first recognized reading, and is visible
     * only in manual-shutter mode.
     */
    private View captureButton;

    /**
     * Guards pendingFrames and closed. The analyzer thread and stopCapture use them so the
     * detector is closed only when no frame is inside it.
     */
    private final Object lock = new Object();
    private int pendingFrames = 0;
    private boolean closed = false;

    @Override
    protected void onBindView(ViewBinder view, Bundle savedInstanceState) {
        final ActionBar actionBar = getActivity().getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(ResourceIds.captureTitle);

        CaptureLayout captureLayout = (CaptureLayout) view.findView(ViewIds.captureLayout);
        captureLayout.setCameraAspect((float) PREVIEW_SIZE.getWidth() / PREVIEW_SIZE.getHeight());
        captureLayout.setLeftHandedMode(settings.isLeftHandedMode());

        captureContainer = (FrameLayout) view.findView(ViewIds.captureContainer);
        secondaryContainer = (FrameLayout) view.findView(ViewIds.secondaryContainer);

        addPreviewViews();

        captureButton = view.findView(ViewIds.captureButton);
        captureButton.setEnabled(false);
        captureButton.setVisibility(isCaptureEnabled() ? View.VISIBLE : View.GONE);
        captureButton.setOnClickListener(this::onCaptureClick);

        MimevelPuzzleView puzzleView = (MimevelPuzzleView) view.findView(ViewIds.puzzleView);
        puzzleView.setTheme(createTheme());

        puzzle = createPuzzleFromArgs();
        // The displayed model wraps the empty grid; updateDisplayedCells later writes each
        // reading's digits into its cells.
        puzzleModel = new PuzzleState(puzzle, null);
        puzzleView.setPuzzle(puzzleModel);

        // Without permission no detector is created, which is why stopCapture checks capture for
        // null.
        if (hasCameraPermission()) {
            startCapture();
        } else {
            LOG.warn("Missing camera permission");
            dialogManager.show(new MessageDialogKey(ResourceIds.cameraPermissionMissing));
        }

        showToolbarTip();
    }

    /**
     * Returns without showing anything once the setting records that the tip was dismissed; the
     * tip points at the toolbar's overflow button.
     */
    void showToolbarTip() {
        if (!settings.isShowTooltipCaptureManualShutter()) {
            return;
        }

        ViewBinder view = getView();
        Toolbar toolbar = (Toolbar) view.findView(ViewIds.toolbar);

        Tooltip.builder((ViewGroup) view.findView(ViewIds.tooltipContainer))
                .setAnchorSupplier(ToolbarViews.overflowButtonSupplier(toolbar))
                .setAnchorShape(AnchorShapes.createDefaultAnchor(19.0f))
                .setText(ResourceIds.manualShutterTooltip)
                .setDismissListener(action -> onHelpTipDismissed(toolbar, action))
                .build()
                .show();
    }

    /**
     * Any dismissal turns the tip off for good; only a click on the tip's action also opens the
     * overflow menu.
     */
    private void onHelpTipDismissed(Toolbar toolbar, boolean actionClick) {
        settings.setShowTooltipCaptureManualShutter(false);
        if (actionClick) {
            toolbar.showOverflowMenu();
        }
    }

    @Override
    protected void onDetachView(ViewBinder view) {
        LOG.trace("onDetach(layout={})", view);
        stopCapture();
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(StringIds.action_menu_capture, menu);
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        //noinspection DataFlowIssue
        if (menu.findItem(ViewIds.flashlightOn) == null) {
            LOG.error("Invalid menu!");
            return;
        }

        final boolean isTorchOn = isTorchOn();
        menu.findItem(ViewIds.flashlightOn).setVisible(hasFlash && cameraControl != null && !isTorchOn);
        menu.findItem(ViewIds.flashlightOff).setVisible(hasFlash && cameraControl != null && isTorchOn);
        menu.findItem(ViewIds.manualShutter).setChecked(isCaptureEnabled());
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        LOG.trace("onMenuItemSelected(item={})", item);

        int itemId = item.getItemId();
        // Both torch items toggle, because the menu only ever shows the one matching the current
        // state.
        if (itemId == ViewIds.flashlightOn || itemId == ViewIds.flashlightOff) {
            toggleFlashlight();
            return true;
        } else if (itemId == ViewIds.manualShutter) {
            toggleCaptureMode();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Flips the persisted mode, shows or hides the shutter, and rebuilds the menu so the check
     * mark follows. onPuzzleRecognized reads the setting on every reading, so automatic return
     * starts or stops immediately.
     */
    private void toggleCaptureMode() {
        settings.setCaptureManualShutter(!settings.isCaptureManualShutter());
        captureButton.setVisibility(settings.isCaptureManualShutter() ? View.VISIBLE : View.GONE);
        getView().getRoot().requestLayout();
        getActivity().invalidateOptionsMenu();
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isCaptureEnabled() {
        return settings.isCaptureManualShutter();
    }

    /**
     * closed is reset before the new detector exists, so frames from this session are processed
     * rather than dropped.
     */
    private void startCapture() {
        LOG.debug("startCapture()");

        synchronized (lock) {
            closed = false;
        }
        capture = new GridDetector(getContext(), puzzle.getSize(), PREVIEW_SIZE);
        capture.setDebugHough(false);
        primaryPreview.setImageBitmap(capture.getFrameBitmap());
        secondaryPreview.setImageBitmap(capture.getDigitBitmap());
        // Digit inversion follows the LIGHT_DARK_BG color theme.
        capture.setDigitInverted(settings.getColorTheme() == ThemePolicy.LIGHT_DARK_BG);
        capture.setListener(this::onFramesCaptured);

        captureContainer.setOnClickListener(this::onPreviewClicked);

        requestCameraProvider();
    }

    /**
     * The provider arrives asynchronously, and its listener runs on the main thread.
     */
    private void requestCameraProvider() {
        final Context context = getContext();
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(context);
        cameraProviderFuture.addListener(
                () -> onCameraProviderReady(cameraProviderFuture),
                ContextCompat.getMainExecutor(context)
        );
    }

    private void onCameraProviderReady(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
        try {
            // The provider can resolve after the view is detached; binding then would start a
            // camera that stopCapture already released, so it is skipped.
            if (isAttached()) {
                bindCamera(cameraProviderFuture.get());
            }
        } catch (ExecutionException | InterruptedException e) {
            LOG.error("Error getting camera provider", e);
        }
    }

    private void bindCamera(ProcessCameraProvider cameraProvider) {
        // Each bind starts a fresh session: no cached readings, and the shutter stays disabled
        // until a new reading arrives.
        cache.clear();
        captureButton.setEnabled(false);

        ResolutionSelector resolutionSelector = new ResolutionSelector.Builder()
                .setAspectRatioStrategy(AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY)
                .setResolutionStrategy(new ResolutionStrategy(PREVIEW_SIZE, 2))
                .build();

        ImageAnalysis analysis = new ImageAnalysis.Builder()
                .setResolutionSelector(resolutionSelector)
                .build();
        // A new executor is created for each bind; closeCamera shuts down the one in use.
        analysisExecutor = Executors.newSingleThreadExecutor();
        analysis.setAnalyzer(analysisExecutor, new AnalyzerAdapter(this));

        // The camera follows this presenter's lifecycle, and closeCamera unbinds it explicitly on
        // detach.
        final Camera camera = cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, analysis);

        this.cameraProvider = cameraProvider;
        this.cameraControl = camera.getCameraControl();
        this.hasFlash = camera.getCameraInfo().hasFlashUnit();

        torchState = camera.getCameraInfo().getTorchState();
        // Each torch change rebuilds the menu, so onPrepareMenu swaps which torch item is shown.
        torchState.observe(this, this::onTorchChanged);
    }

    private void onTorchChanged(Integer torchState) {
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Static entry point that forwards a camera frame to processFrame.
     */
    public static void handleFrame(CaptureFragment fragment, ImageProxy imageProxy) {
        fragment.processFrame(imageProxy);
    }


    /**
     * Runs on the analysis thread. try-with-resources closes the ImageProxy on every path,
     * including the early return, which CameraX requires before it delivers the next frame.
     */
    private void processFrame(ImageProxy image) {
        try (image) {
            synchronized (lock) {
                if (closed) {
                    return;
                }

                // Counting the frame under the same lock as the closed check means stopCapture
                // cannot close the detector between the check and its use.
                pendingFrames++;
            }

            // Only the first plane is passed, with its row stride, because rows can be padded
            // beyond the image width.
            ImageProxy.PlaneProxy plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int rowStride = plane.getRowStride();
            int rotation = image.getImageInfo().getRotationDegrees();
            int width = image.getWidth();
            int height = image.getHeight();

            capture.processFrame(buffer, rotation, width, height, rowStride);

            // Preview invalidation touches views, so it is posted to the main thread.
            getHandler().post(this::invalidatePreviews);

            synchronized (lock) {
                pendingFrames--;
                // When a stop arrived during this frame, the last frame to finish closes the
                // detector instead of stopCapture.
                if (pendingFrames == 0 && closed) {
                    capture.close();
                }
            }
        }
    }

    private void invalidatePreviews() {
        if (primaryPreview != null) {
            primaryPreview.invalidate();
        }
        if (secondaryPreview != null) {
            secondaryPreview.invalidate();
        }
    }

    /**
     * Unbinds the camera first so no new frames are delivered, then marks closed. If a frame is
     * mid-processing, pendingFrames is positive and that frame closes the detector when it
     * finishes.
     */
    private void stopCapture() {
        LOG.debug("stopCapture()");

        // The preview click handler uses capture, so it is removed before the detector is closed.
        captureContainer.setOnClickListener(null);

        closeCamera();

        synchronized (lock) {
            closed = true;

            // No detector exists when capturing never started (missing camera permission)
            if (pendingFrames == 0 && capture != null) {
                capture.close();
            }
        }
    }

    /**
     * Both previews fill their containers: the primary shows the detector's frame bitmap and the
     * secondary its digit bitmap.
     */
    private void addPreviewViews() {
        primaryPreview = new androidx.appcompat.widget.AppCompatImageView(getContext());
        captureContainer.addView(primaryPreview, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        secondaryPreview = new androidx.appcompat.widget.AppCompatImageView(getContext());
        secondaryContainer.addView(secondaryPreview, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
    }

    /**
     * Readings arriving after detach are dropped, since handling them touches views and
     * navigation.
     */
    private void onFramesCaptured(List<DetectedDigit> digits, long time) {
        if (isAttached()) {
            onPuzzlesDetected(digits);
        }
    }

    private void onPreviewClicked(View view) {
        capture.toggleDebug();
    }

    private void onCaptureClick(View view) {
        saveFirstPuzzle();
    }

    /**
     * Guarded by cameraProvider, so nothing happens when no camera was bound (no permission, or
     * provider not ready) or on a repeat call. Nulling cameraControl and torchState hides the
     * torch items.
     */
    private void closeCamera() {
        LOG.debug("closeCamera()");

        if (cameraProvider != null) {
            cameraProvider.unbindAll();
            analysisExecutor.shutdown();

            cameraProvider = null;
            cameraControl = null;
            torchState = null;
        }
    }

    /**
     * Builds the painter from the current color scheme with marker, fill and border widths fixed
     * (border at half) regardless of scale. Cell digits use the note text style and color.
     */
    private BoardPainter createTheme() {
        final Context context = getContext();

        Resources res = context.getResources();
        float dimenOne = res.getDimension(DimenIds.dimenOne);

        final float oneDp = DisplayUtils.dpToPixels(context, dimenOne);

        BoardPainter.Builder theme = settings.getColorScheme(context).newBuilder(true);
        theme.markerWidthScale = scaleX -> oneDp;
        theme.fillWidthScale = scaleY -> oneDp;
        theme.borderWidthScale = scaleX -> oneDp / 2;
        theme.boldText = theme.boldNoteText;
        theme.textColor = theme.noteTextColor;
        return theme.build();
    }

    private void toggleFlashlight() {
        LOG.debug("onFlashlightClicked()");
        CameraControl cameraControl = this.cameraControl;
        if (cameraControl != null) {
            cameraControl.enableTorch(!isTorchOn());
        }
    }

    public boolean isTorchOn() {
        return torchState != null && torchState.getValue() != null && torchState.getValue() != 0;
    }

    private void onPuzzlesDetected(List<DetectedDigit> list) {
        final Puzzle puzzle = buildSolution(list);
        onPuzzleRecognized(puzzle);
    }

    /**
     * Every reading votes, and the top entry is displayed even while it is still changing. In
     * automatic mode it is returned once its score reaches 6.0 while any runner-up scores below
     * 3.0. Example: the same reading on consecutive frames scores 1, 1.925, 2.78, 3.57, 4.30,
     * 4.98, 5.61, then 6.19 on the eighth frame. An unsolvable reading is capped near 13.3 × 0.05
     * ≈ 0.67, so it never returns automatically.
     */
    private void onPuzzleRecognized(Puzzle puzzle) {
        captureButton.setEnabled(true);

        cache.recordSolution(puzzle);
        CacheEntry entry0 = cache.getEntry(0);
        // recordSolution has just ensured at least one entry exists.
        Objects.requireNonNull(entry0);
        CacheEntry entry1 = cache.getEntry(1);
        updateDisplayedCells(entry0.puzzle);

        if (!isCaptureEnabled()) {
            if (entry0.getScore() >= 6.0 && (entry1 == null || entry1.getScore() < 3.0)) {
                saveRecognizedPuzzle(entry0);
            }
        }
    }

    private void saveRecognizedPuzzle(CacheEntry entry) {
        // The solution is written as null when the reading could not be solved;
        // navigator.closeCapture then leaves the screen with this result.
        BaseBundle bundle = getResult();
        bundle.putString("puzzle", PuzzleEncoder.format(entry.puzzle));
        bundle.putString("solution", entry.solution == null ? null : PuzzleEncoder.format(entry.solution));
        navigator.closeCapture();
    }

    /**
     * The manual shutter returns whatever ranks first, solved or not, with no score threshold.
     */
    private void saveFirstPuzzle() {
        CacheEntry entry = cache.getEntry(0);
        if (entry != null) {
            saveRecognizedPuzzle(entry);
        }
    }

    /**
     * Greedy placement that consumes the list. Every detection first rules out 0. Each pass then
     * places the top remaining detection, shifted to zero-based (value 5 becomes digit 4 in a size
     * 9 grid). Values outside 1..size are skipped. Each remaining detection then drops every value
     * that the partial grid no longer allows at its cell.
     */
    private Puzzle buildSolution(List<DetectedDigit> list) {
        final int size = puzzle.getSize();

        for (DetectedDigit digit : list) {
            digit.exclude(0);
        }

        final Puzzle solution = new Puzzle(puzzle);

        while (!list.isEmpty()) {
            // Take the highest-ranked remaining digit
            list.sort(null);
            DetectedDigit digit = list.remove(list.size() - 1);

            final int digitValue = digit.value();
            if (digitValue < 1 || digitValue > size) {
                // Skipping this digit
                continue;
            }

            // Place the digit into the solution
            solution.setDigit(digit.gridY, digit.gridX, digitValue - 1);

            // Figure out which candidates are already removed from the solution and remove them from the other digits too
            for (DetectedDigit d : list) {
                // Candidates are zero-based while detection values are one-based, hence the n + 1
                // below.
                DigitSet candidates = solution.candidatesAt(d.gridY, d.gridX);
                for (int n = 0; n < size; n++) {
                    if (!candidates.contains(n)) {
                        d.exclude(n + 1);
                    }
                }
            }
        }

        return solution;
    }

    /**
     * Every displayed cell is overwritten, so cells missing from the reading are overwritten too.
     */
    private void updateDisplayedCells(Puzzle solution) {
        for (PuzzleState.Cell c : puzzleModel.getCells()) {
            c.setValue(solution.getDigit(c.getPosition()));
        }
    }

    private Puzzle createPuzzleFromArgs() {
        // Defaults to size 9, and to ExtraRegions.NONE when no symmetry is given.
        int size = getArgs().getInt("size", 9);
        ExtraRegions symmetry = (ExtraRegions) getArgs().getSerializable("extra");
        if (symmetry == null) {
            symmetry = ExtraRegions.NONE;
        }

        // The grid combines the default square regions for size with the extra regions chosen by
        // symmetry.
        Puzzle puzzle = new Puzzle(SquareShapeCheck.defaultRegions(size), symmetry.createRegions(size));
        return puzzle;
    }

    /**
     * Keeps readings sorted by descending score. recordSolution adds at most one entry per call,
     * and trim drops the lowest entry when the count passes 50, so the list never exceeds 50.
     */
    private static final class SolutionCache {

        private final List<CacheEntry> entries = new ArrayList<>();

        /**
         * Matching uses Puzzle.equals, so the solver runs only for a new reading. Its result may
         * be null, which CacheEntry penalizes.
         */
        private CacheEntry findOrCreate(Puzzle puzzle) {
            for (CacheEntry e : entries) {
                if (e.puzzle.equals(puzzle)) {
                    return e;
                }
            }

            Puzzle solution = PuzzleSolver.solve(puzzle);
            CacheEntry entry = new CacheEntry(puzzle, solution);
            entries.add(entry);
            return entry;
        }

        /**
         * Sorting here keeps index 0 as the top scorer for getEntry.
         */
        private void trim() {
            Collections.sort(entries);
            if (entries.size() > 50) {
                entries.remove(entries.size() - 1);
            }
        }

        /**
         * Returns null past the end; with a single entry, index 1 yields null, which
         * onPuzzleRecognized treats as "no runner-up".
         */
        public CacheEntry getEntry(int index) {
            return index < entries.size()
                    ? entries.get(index)
                    : null;
        }

        public void clear() {
            entries.clear();
        }

        /**
         * Every entry, including the matched one, decays before the hit adds 1. An entry unseen
         * for k frames keeps 0.925^k of its score: 6.0 falls to about 2.97 after nine frames.
         */
        public CacheEntry recordSolution(Puzzle puzzle) {
            CacheEntry entry = findOrCreate(puzzle);
            entries.forEach(new DecayConsumer());
            entry.recordHit();
            trim();
            return entry;
        }
    }

    /**
     * compareTo negates the comparison, so sorting puts the highest score first.
     */
    static final class CacheEntry implements Comparable<CacheEntry> {

        public final Puzzle puzzle;
        public final Puzzle solution;

        private double score = 0;

        public CacheEntry(Puzzle puzzle, Puzzle solution) {
            this.puzzle = puzzle;
            this.solution = solution;
        }

        @Override
        public int compareTo(CacheEntry o) {
            return -Double.compare(getScore(), o.getScore());
        }

        public void decay() {
            score *= 0.925;
        }

        public double getScore() {
            // An unsolvable reading counts at 5% of its raw score, for example a raw 10 ranks as
            // 0.5.
            return solution == null ? score * 0.05 : score;
        }

        public void recordHit() {
            score += 1;
        }

        @Override
        public String toString() {
            return "Entry{" +
                    "score=" + getScore() +
                    ", puzzle=" + puzzle +
                    ", solution=" + solution +
                    '}';
        }
    }
}
