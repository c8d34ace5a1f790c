/*
 * Routes the app's screen changes. Open methods push screen keys onto the inherited flowManager.
 * Close methods either pop directly or go back through an interstitial ad, and handleBack goes
 * back the same way only when a screen can be popped. Opening the capture screen depends on camera
 * permission: the waiting capture key is kept through the permission prompt and through saved
 * state, and is pushed once the result grants it. Finishing a puzzle may lead to an in-app review:
 * openCongrats requests review info, closeCongrats launches the review if that info has arrived,
 * and the screen is popped only after the review flow completes.
 */
package com.mimevel.app;

import app.inject.Named;
import app.inject.Inject;
import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import app.mimevel.storage.PuzzleId;
import app.billing.entitlement.EntitlementLiveData;
import app.flow.FlowStateHolder;
import app.flow.ScreenDefinition;
import codec.PuzzleEncoder;
import app.game.SoundEffects;
import app.game.GameVariant;
import app.game.ResourceIds;
import app.message.Message;
import app.message.Messenger;
import app.model.Puzzle;
import app.model.Level;
import app.model.ExtraRegions;
import navigation.FlowKey;
import app.render.AppSettings;

import com.mimevel.ads.AdHost;
import com.mimevel.ads.AdScreens;
import com.mimevel.screen.CustomPuzzlesKey;
import com.mimevel.screen.EnterCustomPuzzleKey;
import com.mimevel.screen.SelectGameKey;
import com.mimevel.screen.CaptureKey;
import com.mimevel.screen.TutorialsKey;
import com.mimevel.screen.GameKey;
import com.mimevel.screen.CongratsKey;
import com.mimevel.screen.NewGameKey;
import com.mimevel.screen.InProgressGamesKey;
import com.mimevel.screen.StatsScreen;
import com.mimevel.screen.CameraPermissionKey;
import com.mimevel.screen.TutorialKey;

import sudoku.hints.Tutorial;

public class AppNavigator extends FlowStateHolder {
    private static final logging.Logger log = logging.LoggerFactory.getLogger("Navigator");

    /**
     * Request code sent with the camera prompt; onRequestPermissionsResult2 handles only results
     * that carry this code.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 3;

    @Inject
    private MainActivity activity;

    @Inject
    private AppSettings settings;
    
    @Inject
    private Messenger messenger;

    @Inject
    private AdHost adManager;

    /**
     * Entitlement named adFree; openCongrats requests a review only while its current value
     * reports active.
     */
    @Inject
    @Named("adFree")
    private EntitlementLiveData billing;

    /**
     * Created in onStart and null before it, so openCongrats and closeCongrats rely on onStart
     * having run first.
     */
    private com.google.android.play.core.review.ReviewManager reviewManager;

    /**
     * Review info from the latest successful request. openCongrats clears it, and
     * onReviewFlowCompleted clears it again. While it is non-null, closeCongrats launches the
     * review instead of popping.
     */
    private com.google.android.play.core.review.ReviewInfo pendingReviewInfo;

    /**
     * Capture screen key that waits for the camera permission answer. It survives state saving
     * through onSaveState and onRestoreState, and it is cleared once pushed.
     */
    private ScreenDefinition pendingCaptureLocation;

    AppNavigator() {}

    /**
     * Pops straight away, with no back sound and no interstitial, unlike navigateBack.
     */
    public void closeCapture() {
        log.trace("closeCapture()");

        popScreen();
    }

    public void closeCongrats() {
        log.trace("closeCongrats()");

        com.google.android.play.core.review.ReviewInfo reviewInfo = pendingReviewInfo;
        if (reviewInfo != null) {
            // The congrats screen stays open while the review runs; onReviewFlowCompleted pops it
            // afterwards.
            SoundEffects.stopSession();

            log.debug("Attempting to launch review flow");

            reviewManager.launchReviewFlow(activity, reviewInfo)
                    .addOnCompleteListener(input -> onReviewFlowCompleted(input));
        } else {
            // Review info was never requested, failed, or has not arrived yet, so the screen pops
            // at once without an ad.
            popScreen();
        }
    }

    public void closeEnterCustomPuzzle() {
        log.trace("closeEnterCustomPuzzle()");

        navigateBack();
    }

    /**
     * Replaces the current top screen with the game rather than pushing the game on top of the
     * entry screen.
     */
    public void closeEnterCustomPuzzleThenOpen(PuzzleId puzzleId) {
        log.debug("closeEnterCustomPuzzleThenOpen(puzzleId={})", puzzleId);

        flowManager.replace(new GameKey(puzzleId));
    }

    public void closeGame() {
        log.trace("closeGame()");

        navigateBack();
    }

    public void closeTutorial() {
        log.trace("closeTutorial()");

        navigateBack();
    }

    /**
     * Pops directly when the in-progress list has nothing to show, with no sound or ad.
     */
    public void onResumeGameListEmpty() {
        log.trace("onResumeGameListEmpty()");

        popScreen();
    }

    /**
     * Picks one of four paths from the permission state. Example: on first use with no grant and
     * no rationale, the system prompt is requested and the flag is set. After a later permanent
     * denial, the rationale check is false and the flag is true, so the explanation screen opens
     * instead.
     */
    public void openCapture(int gridSize, ExtraRegions extra) {
        log.trace("openCapture(gridSize={}, extra={})", gridSize, extra);

        ScreenDefinition captureScreen = new CaptureKey(gridSize, extra);

        if (hasCameraPermission()) {
            log.debug("Camera permission granted; launching Capture");

            flowManager.push(captureScreen);
            // Resets the flag once the permission is granted, so a later revocation is handled as
            // a first request again.
            settings.setRequestedCameraPermission(false);

        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            log.debug("Showing request permission rationale");

            // The positive button has no handler of its own. Any dismissal, including that button,
            // goes on to the permission request through the dismiss listener.
            new AlertDialog.Builder(activity)
                    .setTitle(ResourceIds.ua)
                    .setMessage(ResourceIds.r7)
                    .setPositiveButton(ResourceIds.d, null)
                    .setOnDismissListener(di -> onPermissionRationaleAccepted(captureScreen, di))
                    .show();

        } else if (settings.isRequestedCameraPermission()) {
            log.debug("User has chosen Never ask again; opening NeedCameraPermission");

            // The capture key is handed on inside CameraPermissionKey.
            flowManager.push(new CameraPermissionKey(captureScreen));

        } else {
            log.debug("Requesting camera permission");

            requestCameraPermission(captureScreen);
        }
    }

    /**
     * Clears earlier review info and asks for a review only when billing state is active and
     * invocations reach 5 (4 gives none). The answer arrives asynchronously, and closeCongrats
     * uses it only if it has already come.
     */
    public void openCongrats(PuzzleId puzzleId, String statisticsTitle, long time) {
        log.trace("openCongrats(puzzleId={}, statisticsTitle={}, time={})", puzzleId, statisticsTitle, time);

        pendingReviewInfo = null;
        if (billing.getValue().isActive() && settings.getInvocations() >= 5) {
            log.debug("Requesting review flow");

            // The listener fires only on success; after a failure the info stays null and
            // closeCongrats simply pops.
            reviewManager.requestReviewFlow().addOnSuccessListener(reviewInfo -> setPendingReviewInfo(reviewInfo));
        }
        ScreenDefinition screenDefinition = new CongratsKey(puzzleId, statisticsTitle, time);
        // Shows an interstitial and then replaces the current screen with congrats instead of
        // pushing it.
        AdScreens.showInterstitialThenReplace(flowManager, adManager, screenDefinition);
    }

    public void openCustomPuzzles() {
        log.trace("openCustomPuzzles()");

        flowManager.push(new CustomPuzzlesKey());
    }

    public void openEnterCustomPuzzle(GameVariant gameVariant) {
        log.debug("openEnterCustomPuzzle(gameVariant={})", gameVariant);

        flowManager.push(new EnterCustomPuzzleKey(gameVariant));
    }

    public void openEnterCustomPuzzleForPuzzle(GameVariant gameVariant, Puzzle from) {
        log.trace("openEnterCustomPuzzle(gameVariant={}, puzzle={})", gameVariant, from);

        // The entry screen is prefilled with the puzzle as encoded by PuzzleEncoder.format.
        flowManager.push(new EnterCustomPuzzleKey(gameVariant, PuzzleEncoder.format(from)));
    }

    public void openGame(PuzzleId puzzleId) {
        log.debug("openGame(puzzleId={})", puzzleId);

        flowManager.push(new GameKey(puzzleId));
    }

    public void openNewGame() {
        log.trace("openNewGame()");

        flowManager.push(new NewGameKey());
    }

    public void openResumeGame() {
        log.trace("openResumeGame()");

        flowManager.push(new InProgressGamesKey());
    }

    public void openSelectGame(GameVariant gameVariant, Level symbols) {
        log.trace("openSelectGame(gameVariant={}, level={})", gameVariant, symbols);

        flowManager.push(new SelectGameKey(gameVariant, symbols));
    }

    public void openSettings() {
        openSettingsAction(null);
    }

    /**
     * Handled by the activity, not the flow, so no screen key is pushed; a null action comes from
     * openSettings.
     */
    public void openSettingsAction(String action) {
        log.debug("openSettings(action={})", action);

        activity.openSettings(action);
    }

    public void openStatistics() {
        log.trace("openStatistics()");

        flowManager.push(new StatsScreen());
    }

    public void openTutorial(Tutorial tutorialType) {
        log.debug("openTutorial(tutorialType={})", tutorialType);

        flowManager.push(new TutorialKey(tutorialType));
    }

    public void openTutorials() {
        log.trace("openTutorials()");

        flowManager.push(new TutorialsKey());
    }

    public void openTutorialsForLevel(Level symbols) {
        log.debug("openTutorials(level={})", symbols);

        flowManager.push(new TutorialsKey(symbols));
    }

    @Override
    protected void onStart() {
        // Needs the injected activity, so it is created here and not in the constructor.
        reviewManager = com.google.android.play.core.review.ReviewManagerFactory.create(activity);
    }

    @Override
    protected boolean handleBack(FlowKey flowKey) {
        log.debug("onBackPressed({})", flowKey);

        // Returns true when back was used to navigate; on a screen that cannot pop it returns
        // false and leaves back unhandled.
        if (flowManager.canPop()) {
            navigateBack();
            return true;
        }

        return false;
    }

    @Override
    protected void onRequestPermissionsResult2(int requestCode, String[] permissions, int[] grantResults) {
        log.trace("onRequestPermissionsResult(requestCode={}, permissions={}, grantResults={})", requestCode, permissions, grantResults);

        // Handles only a single-permission camera request with the matching code; all other
        // results are ignored.
        if (requestCode == CAMERA_PERMISSION_REQUEST
                && permissions.length == 1
                && permissions[0].equals(Manifest.permission.CAMERA)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPendingCapture();
            } else {
                // On denial an error message is shown and pendingCaptureLocation stays set.
                Message messageData = new Message.Builder()
                        .error()
                        .text(ResourceIds.x)
                        .build();
                messenger.show(messageData);
            }
        }
    }

    @Override
    protected void onRestoreState(Bundle bundle, ClassLoader classLoader) {
        // Reads the key that onSaveState writes, converting it from its parcelable form back to a
        // screen key.
        pendingCaptureLocation = (ScreenDefinition) FlowKey.fromParcelable(bundle.getParcelable("app:captureLocation"));
    }

    @Override
    protected void onSaveState(Bundle bundle) {
        bundle.putParcelable("app:captureLocation", FlowKey.toParcelable(pendingCaptureLocation));
    }

    /**
     * Plays the back sound, then goes back after any interstitial. Close methods and handleBack
     * share this path.
     */
    private void navigateBack() {
        SoundEffects.sendBackNavigation();

        AdScreens.showInterstitialThenBack(flowManager, adManager);
    }

    private void popScreen() {
        flowManager.pop();
    }

    private boolean hasCameraPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission(ScreenDefinition captureLocation) {
        // Stored before the request is made, because the answer comes in a later callback,
        // openPendingCapture.
        pendingCaptureLocation = captureLocation;
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST);
        // Records that the system prompt was shown once. openCapture uses this to tell a
        // permanent denial from a first request.
        settings.setRequestedCameraPermission(true);
    }

    private void onPermissionRationaleAccepted(ScreenDefinition captureLocation, DialogInterface dialog) {
        requestCameraPermission(captureLocation);
    }

    /**
     * The task result is ignored. The screen pops only while review info is still pending, and
     * clearing it means a second completion does not pop again.
     */
    private void onReviewFlowCompleted(com.google.android.gms.tasks.Task task) {
        log.debug("Review flow completed");
        if (pendingReviewInfo != null) {
            pendingReviewInfo = null;
            popScreen();
        }
    }

    private void openPendingCapture() {
        log.trace("onCameraPermissionGranted()");

        // Pushes the key saved before the prompt and then clears it; if none was saved, it only
        // logs a warning.
        if (pendingCaptureLocation != null) {
            log.debug("Opening capture screen");

            flowManager.push(pendingCaptureLocation);
            pendingCaptureLocation = null;
        } else {
            log.warn("Capture location is null!");
        }
    }

    /**
     * Called from the success listener of requestReviewFlow in openCongrats.
     */
    private void setPendingReviewInfo(com.google.android.play.core.review.ReviewInfo reviewInfo) {
        this.pendingReviewInfo = reviewInfo;
    }
}
