package app.mimevel.util;

import android.content.Context;

import com.mimevel.screen.GameSizeScreen;

import app.flow.FlowResult;
import app.puzzle.PuzzleDecoder;

import v5.d_2;
import v5.f_2;

public abstract class CaptureUtils {
    private static final d_2 logger = f_2.k("CaptureUtil");

    /**
     * Returns null for results from other screens, for a missing puzzle string, or for a string
     * that fails to decode.
     */
    public static String extractPuzzle(FlowResult result) {
        if (!result.isScreenOf(GameSizeScreen.class)) {
            return null;
        }
        String puzzle = result.getData().getString("puzzle");
        if (puzzle == null) {
            logger.f("Unexpected result; puzzle string is null");
            return null;
        }
        try {
            // The string is decoded only to check it; the decoded value is discarded and the
            // original string is returned.
            PuzzleDecoder.decode(puzzle);
        } catch (IllegalArgumentException e) {
            logger.s("Unexpected result; error decoding puzzle: {}", puzzle);
            return null;
        }
        return puzzle;
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.camera");
    }
}
