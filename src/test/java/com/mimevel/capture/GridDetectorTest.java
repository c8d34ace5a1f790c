/*
 * Tests GridDetector on a picture made in memory. printedGrid draws PUZZLE as a 9x9 grid turned by
 * a few degrees. frame converts that picture into a luma buffer with one byte per pixel. detect
 * runs a single frame through the detector and collects what its listener reports. With the full
 * grid, all 81 cells must read back as PUZZLE. With only the outer box, nothing may be found.
 * DetectedDigit.value must pick the index of the largest logit.
 */
package com.mimevel.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.util.Size;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridDetectorTest {
    /**
     * Row by row, 81 characters, with '.' for an empty cell.
     */
    private static final String PUZZLE =
            "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";

    /**
     * A 640x480 picture of the puzzle printed as a slightly turned 9x9 grid; when grid is false,
     * only its outer box is drawn (a blob big enough to search, with too few lines).
     */
    public static Bitmap printedGrid(boolean grid) {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Turning by 3 degrees about the centre (320, 240) keeps the grid off the pixel axes, so
        // the detector has to find a grid that is not axis-aligned.
        canvas.rotate(3, 320, 240);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Before the turn, the grid spans 9 * 39 = 351 px, from (145, 65) to (496, 416), which
        // leaves a margin inside the 640x480 frame.
        float x0 = 145, y0 = 65, cell = 39;
        // With grid false, the step is 9, so only i = 0 and i = 9 are drawn: the outer box. Lines
        // where i % 3 == 0 are drawn thicker, as the borders of the 3x3 boxes.
        for (int i = 0; i <= 9; i += grid ? 1 : 9) {
            paint.setStrokeWidth(i % 3 == 0 ? 4 : 1.5f);
            canvas.drawLine(x0, y0 + i * cell, x0 + 9 * cell, y0 + i * cell, paint);
            canvas.drawLine(x0 + i * cell, y0, x0 + i * cell, y0 + 9 * cell, paint);
        }
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 81; i++) {
            // For '.', the text drawn is empty, so empty cells stay blank. Adding 10 to the centre
            // moves the baseline down, so that the 28 px digits sit roughly in the middle of the
            // cell.
            canvas.drawText(PUZZLE.substring(i, i + 1).replace(".", ""),
                    x0 + (i % 9 + 0.5f) * cell, y0 + (i / 9 + 0.5f) * cell + 10, paint);
        }
        return bitmap;
    }

    /** The luma frame of printedGrid. */
    private static ByteBuffer frame(boolean grid) {
        Bitmap bitmap = printedGrid(grid);
        int[] pixels = new int[640 * 480];
        bitmap.getPixels(pixels, 0, 640, 0, 0, 640, 480);
        ByteBuffer luma = ByteBuffer.allocateDirect(pixels.length);
        for (int p : pixels) {
            // The weights are 0.299, 0.587 and 0.114 in integer thousandths. White gives (255 *
            // 1000) / 1000 = 255, and black gives 0.
            luma.put((byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000));
        }
        return luma;
    }

    private static List<DetectedDigit> detect(ByteBuffer frame) {
        List<DetectedDigit> found = new ArrayList<>();
        // The main looper is idled inside the try, before close, so any result posted to it has
        // reached found by the time the detector closes.
        try (GridDetector detector = new GridDetector(RuntimeEnvironment.getApplication(), 9, new Size(480, 480))) {
            detector.setListener((digits, frameId) -> found.addAll(digits));
            detector.processFrame(frame, 0, 640, 480, 640);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return found;
    }

    @Test
    public void readsTheDigitsOfAPrintedGrid() {
        char[] read = new char[81];
        java.util.Arrays.fill(read, '.');
        for (DetectedDigit digit : detect(frame(true))) {
            // gridY * 9 + gridX puts each digit at its row-major index. Cells with no detection
            // stay '.', so the equality also fails if a digit is read in an empty cell.
            read[digit.gridY * 9 + digit.gridX] = (char) ('0' + digit.value());
        }
        assertEquals(PUZZLE, new String(read));
    }

    @Test
    public void aDigitWithALargeLogitIsReadAsThatDigit() {
        // Index 7 holds 100, the largest logit, so value() gives 7: the index of the largest logit
        // is taken as the digit.
        assertEquals(7, new DetectedDigit(0, 0, new float[]{0, 1, 2, 3, 4, 5, 6, 100, 8, 9}).value());
    }

    @Test
    public void findsNothingInABoxWithoutInnerLines() {
        assertTrue(detect(frame(false)).isEmpty());
    }
}
