package com.mimevel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.game.ViewIds;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleRecord;
import codec.PuzzleDecoder;
import com.mimevel.app.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {
    private static final String PUZZLE =
            "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";
    private static final String SOLUTION =
            "534678912672195348198342567859761423426853791713924856961537284287419635345286179";

    /** A PNG photo-like picture of the puzzle printed as a slightly turned grid. */
    private static String picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.rotate(3, 320, 240);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float x0 = 145, y0 = 65, cell = 39;
        for (int i = 0; i <= 9; i++) {
            paint.setStrokeWidth(i % 3 == 0 ? 4 : 1.5f);
            canvas.drawLine(x0, y0 + i * cell, x0 + 9 * cell, y0 + i * cell, paint);
            canvas.drawLine(x0 + i * cell, y0, x0 + i * cell, y0 + 9 * cell, paint);
        }
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 81; i++) {
            canvas.drawText(PUZZLE.substring(i, i + 1).replace(".", ""),
                    x0 + (i % 9 + 0.5f) * cell, y0 + (i / 9 + 0.5f) * cell + 10, paint);
        }
        File file = File.createTempFile("grid", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** From the custom puzzles list, the camera (an image file) reads the puzzle, which is saved under a name. */
    @Test
    public void capturedPuzzleIsSavedToTheList() throws Exception {
        ProcessCameraProvider.setImageFile(picture());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MainActivity main = com.mimevel.app.LaunchTest.launch();
        main.findViewById(ViewIds.customPuzzlesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(ViewIds.B0);
        shadowOf(Looper.getMainLooper()).idle();
        View button = main.findViewById(ViewIds.captureButton);
        for (int i = 0; i < 100 && !button.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list imports the recognised puzzle and asks for its name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(ViewIds.puzzleName);
        PuzzleRecord record = PuzzleRecord.parse("std_n", "", PuzzleDecoder.decode(PUZZLE), PuzzleDecoder.decode(SOLUTION));
        // A blank name is refused: the dialog stays and nothing is saved.
        name.setText("  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertNull(PuzzleDatabase.getInstance(main).getPuzzleName(record));
        name.setText("Captured");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Captured", PuzzleDatabase.getInstance(main).getPuzzleName(record));
        TextView subtitle = main.findViewById(ViewIds.game_item_subtitle);
        assertTrue(subtitle.isShown() && subtitle.getText().toString().contains("Captured"));
    }
}
