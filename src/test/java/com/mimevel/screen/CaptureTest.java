/*
 * Tests capturing a puzzle with the camera and what follows from it.
 * ProcessCameraProvider.setImageFile feeds the camera the PNG of GridDetectorTest's printed grid.
 * The app is started through LaunchTest, and the capture screen is opened from the custom puzzle
 * list or from the editor's menu. shoot waits until the shutter button is enabled and then presses
 * it. The tests check that the recognised puzzle is saved under the name typed into the dialog, or
 * that it lands on the editor's board. The other tests handle the camera permission. askForCapture
 * leaves it ungranted, so a request is made, and answer sends a result back through
 * onRequestPermissionsResult. Both the grid and the permission setup must be in place before the
 * launch.
 */
package com.mimevel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.camera.lifecycle.ProcessCameraProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.game.ViewIds;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleRecord;
import codec.PuzzleDecoder;
import com.mimevel.app.MainActivity;
import com.mimevel.capture.GridDetectorTest;
import com.mimevel.widget.MimevelPuzzleView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {
    /**
     * The same grid as in GridDetectorTest, so the recognised puzzle can be compared with it.
     * SOLUTION is its solved grid, also row by row.
     */
    private static final String PUZZLE =
            "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";
    private static final String SOLUTION =
            "534678912672195348198342567859761423426853791713924856961537284287419635345286179";

    /** A PNG photo-like picture of the puzzle printed as a slightly turned grid. */
    private static String picture() throws Exception {
        // The picture is reused from GridDetectorTest, so the camera sees the grid that test
        // already shows to be readable.
        Bitmap bitmap = GridDetectorTest.printedGrid(true);
        File file = File.createTempFile("grid", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is handed to ProcessCameraProvider, which serves this file as the camera's
        // frames.
        return file.getPath();
    }

    /** Starts the app with the picture as the camera's frames and the permission granted; opens the custom list. */
    private static MainActivity openListWithCamera() throws Exception {
        // Everything here is set before the launch, so the app sees the picture, the granted
        // permission and a present camera from its first check onwards.
        ProcessCameraProvider.setImageFile(picture());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        MainActivity main = com.mimevel.app.LaunchTest.launch();
        main.findViewById(ViewIds.customPuzzlesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** On the capture screen: waits until a grid is recognised, then presses the shutter. */
    private static void shoot(MainActivity main) throws InterruptedException {
        View button = main.findViewById(ViewIds.captureButton);
        // Polls at most 100 times, 50 ms apart, which is about 5 seconds. Each round idles the
        // main looper, so the detector's results reach the button. The loop stops as soon as the
        // button is enabled.
        for (int i = 0; i < 100 && !button.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void capturedPuzzleIsSavedToTheList() throws Exception {
        MainActivity main = openListWithCamera();
        shadowOf(main).clickMenuItem(ViewIds.B0);
        shadowOf(Looper.getMainLooper()).idle();
        shoot(main);
        // The list imports the recognised puzzle and asks for its name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(ViewIds.puzzleName);
        // A record built from the decoded puzzle and its solution, used as the key for looking up
        // the name the import stored.
        PuzzleRecord record = PuzzleRecord.parse("std_n", "", PuzzleDecoder.decode(PUZZLE), PuzzleDecoder.decode(SOLUTION));
        // A blank name is refused: the dialog stays and nothing is saved.
        name.setText("  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertNull(PuzzleDatabase.getInstance(main).getPuzzleName(record));
        // The same dialog, now with a real name, accepts the name and saves the puzzle.
        name.setText("Captured");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Captured", PuzzleDatabase.getInstance(main).getPuzzleName(record));
        TextView subtitle = main.findViewById(ViewIds.game_item_subtitle);
        // isShown needs the view and all its parents to be visible, so this checks that the list
        // on screen shows the new name.
        assertTrue(subtitle.isShown() && subtitle.getText().toString().contains("Captured"));
    }

    /** Opens the custom list and asks for capture; the camera permission is not granted. */
    private static ActivityController<MainActivity> askForCapture() {
        // The camera is declared present, but the permission is not granted, so asking for capture
        // has to request it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // The controller is returned along with the activity, so that a test can move the activity
        // through pause, stop and restart.
        ActivityController<MainActivity> controller = com.mimevel.app.LaunchTest.launchController();
        MainActivity main = controller.get();
        main.findViewById(ViewIds.customPuzzlesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(ViewIds.B0);
        shadowOf(Looper.getMainLooper()).idle();
        // Checks that a request was made and that its first permission is CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        return controller;
    }

    private static void answer(MainActivity main, int result) {
        // Uses the request code of the last request, so the activity can match the result to the
        // request it made.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedPermissionOpensTheCapture() {
        MainActivity main = askForCapture().get();
        // The permission is also granted on the application's shadow, so later permission checks
        // agree with the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(main, PackageManager.PERMISSION_GRANTED);
        assertTrue(main.findViewById(ViewIds.captureLayout).isShown());
    }

    @Test
    public void withoutThePermissionThePermissionScreenShows() {
        MainActivity main = askForCapture().get();
        // Only the result says denied; the permission itself stays ungranted.
        answer(main, PackageManager.PERMISSION_DENIED);
        // Asked once and refused: the next capture shows the screen that leads to the app settings.
        shadowOf(main).clickMenuItem(ViewIds.B0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(ViewIds.button_open_settings).isShown());
    }

    /** After "don't ask again", granted in the app settings: the capture takes the permission screen's place. */
    @Test
    public void captureThroughThePermissionScreenReachesTheList() throws Exception {
        // The picture has to be set before askForCapture launches the app.
        ProcessCameraProvider.setImageFile(picture());
        ActivityController<MainActivity> controller = askForCapture();
        MainActivity main = controller.get();
        answer(main, PackageManager.PERMISSION_DENIED);
        shadowOf(main).clickMenuItem(ViewIds.B0);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(ViewIds.button_open_settings).performClick();
        // Pausing and stopping stand for leaving the app for its settings; the permission is
        // granted while it is away.
        controller.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Restarting and resuming bring the app back with the permission now granted.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        shoot(main);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.puzzleName)).setText("Captured");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Built the same way as in capturedPuzzleIsSavedToTheList, so the lookup finds the saved
        // puzzle.
        PuzzleRecord record = PuzzleRecord.parse("std_n", "", PuzzleDecoder.decode(PUZZLE), PuzzleDecoder.decode(SOLUTION));
        assertEquals("Captured", PuzzleDatabase.getInstance(main).getPuzzleName(record));
    }

    /** The editor's capture item: the recognised puzzle replaces the editor's grid. */
    @Test
    public void capturedPuzzleFillsTheEditor() throws Exception {
        MainActivity main = openListWithCamera();
        main.findViewById(ViewIds.z).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(ViewIds.ACTION_SOLVER_OPTIONS);
        shadowOf(Looper.getMainLooper()).idle();
        shoot(main);
        MimevelPuzzleView board = main.findViewById(ViewIds.puzzleViewId);
        // toSolverInput of the board must equal the decoded givens, so the editor holds exactly
        // the digits that were read, and no others.
        assertEquals(PuzzleDecoder.decode(PUZZLE), board.getPuzzle().toSolverInput());
    }

    /** The capture screen's torch item turns the camera's torch on, and the manual shutter item hides the shutter. */
    @Test
    public void torchAndManualShutterItems() throws Exception {
        MainActivity main = openListWithCamera();
        shadowOf(main).clickMenuItem(ViewIds.B0);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(ViewIds.flashlightOn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The off item being shown after the on item is pressed shows that the torch state was
        // switched.
        assertTrue(main.findViewById(ViewIds.flashlightOff).isShown());
        shadowOf(main).clickMenuItem(ViewIds.manualShutter);
        shadowOf(Looper.getMainLooper()).idle();
        // GONE rather than INVISIBLE: the shutter takes up no space either.
        assertEquals(View.GONE, main.findViewById(ViewIds.captureButton).getVisibility());
    }
}
