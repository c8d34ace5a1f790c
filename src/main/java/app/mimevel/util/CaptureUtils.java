/*
 * Checks a flow result for a captured puzzle. It returns the "puzzle" string only when the result
 * comes from the capture screen, the string is present and PuzzleDecoder.decode accepts it, and
 * null otherwise. The decoded value is discarded, so decode serves only as validation, and only
 * its IllegalArgumentException is caught. Capture support means the device reports a camera
 * feature.
 */
package app.mimevel.util;

import android.content.Context;

import com.mimevel.screen.CaptureKey;

import app.flow.FlowResult;
import codec.PuzzleDecoder;

import logging.Logger;
import logging.LoggerFactory;

public abstract class CaptureUtils {
    private static final Logger logger = LoggerFactory.getLogger("CaptureUtil");

    public static String getCapturedPuzzle(FlowResult result) {
        if (!result.isScreenOf(CaptureKey.class)) {
            return null;
        }
        String puzzle = result.getData().getString("puzzle");
        if (puzzle == null) {
            logger.error("Unexpected result; puzzle string is null");
            return null;
        }
        try {
            PuzzleDecoder.decode(puzzle);
        } catch (IllegalArgumentException e) {
            logger.error("Unexpected result; error decoding puzzle: {}", puzzle);
            return null;
        }
        return puzzle;
    }

    public static boolean isCaptureSupported(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.camera");
    }
}
