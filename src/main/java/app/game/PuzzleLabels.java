/*
 * Turns puzzle enums and puzzle data into display strings, and wraps a few screen-level actions.
 * Label lookups map a Level or SudokuVariant to a string resource id through a switch, then
 * resolve that id with the Context's resources. puzzleLabelFormatted builds on gridSizeLabel to
 * put a size label in front of a puzzle's name. The other static helpers open settings, help and
 * about, and switch the activity's volume-key stream when a game starts or ends; no state is kept
 * between calls.
 */
package app.game;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import app.model.SudokuVariant;
import app.model.Level;
import app.puzzle.PuzzleInfo;
import app.render.AppSettings;
import app.screen.DialogManager;
import com.mimevel.app.AppNavigator;
import com.mimevel.screen.PrimaryColorPickerKey;
import com.mimevel.screen.AboutDialogKey;

public abstract class PuzzleLabels {
    /**
     * Every Level needs a case here. A constant without one reaches default and throws
     * IllegalStateException, both here and in gridSizeLabel.
     */
    private static int gridSizeLabelId(Level gridSize) {
        // A null gridSize throws NullPointerException here before any case is tested, as any
        // switch on a null enum does.
        switch (gridSize) {
            case CUSTOM:
                return ResourceIds.symbolTypeCustom;
            case ONE:
                return ResourceIds.symbolTypeOne;
            case TWO:
                return ResourceIds.symbolTypeTwo;
            case THREE:
                return ResourceIds.symbolTypeThree;
            case FOUR:
                return ResourceIds.symbolTypeFour;
            case FIVE:
                return ResourceIds.symbolTypeFive;
            case SIX:
                return ResourceIds.symbolTypeSix;
            case SEVEN:
                return ResourceIds.symbolTypeSeven;
            case EIGHT:
                return ResourceIds.symbolTypeEight;
            case NINE:
                return ResourceIds.symbolTypeNine;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * The id is resolved through the context's Resources, so the text follows that context's
     * current locale and configuration.
     */
    public static String gridSizeLabel(Context context, Level symbolType) {
        return context.getResources().getString(PuzzleLabels.gridSizeLabelId(symbolType));
    }

    /**
     * Passes shouldFormat as false, so a CUSTOM puzzle's name comes back without quotes.
     */
    public static String puzzleLabel(Context context, PuzzleInfo puzzleInfo, Level gridSize) {
        return PuzzleLabels.puzzleLabelFormatted(context, puzzleInfo, gridSize, false);
    }

    /**
     * For CUSTOM the size label is left out, and the name is wrapped in double quotes only when
     * shouldFormat is true. For any other Level, shouldFormat is ignored and the label and name
     * are joined by one space. For a puzzle named Daily, CUSTOM with true gives "Daily", CUSTOM
     * with false gives Daily, and THREE gives the symbolTypeThree string, a space, then Daily.
     */
    public static String puzzleLabelFormatted(Context context, PuzzleInfo puzzleInfo, Level gridSize, boolean shouldFormat) {
        return gridSize == Level.CUSTOM ? shouldFormat ? "\"" + puzzleInfo.getName() + "\""
                : puzzleInfo.getName() : (PuzzleLabels.gridSizeLabel(context, gridSize) + " " + puzzleInfo.getName());
    }

    /**
     * Every SudokuVariant needs a case here; one without reaches default and throws
     * IllegalStateException out of puzzleTypeLabel. A null variant throws NullPointerException at
     * the switch.
     */
    private static int puzzleTypeLabelId(SudokuVariant variant) {
        switch (variant) {
            case STANDARD:
                return ResourceIds.variantStandard;
            case STANDARD_ASTERISK:
                return ResourceIds.variantStandardAsterisk;
            case STANDARD_CENTER_DOT:
                return ResourceIds.variantStandardCenterDot;
            case STANDARD_COLOR:
                return ResourceIds.variantStandardColor;
            case STANDARD_GIRANDOLA:
                return ResourceIds.variantStandardGirandola;
            case STANDARD_HYPER:
                return ResourceIds.variantStandardHyper;
            case STANDARD_PERCENT:
                return ResourceIds.variantStandardPercent;
            case STANDARD_X:
                return ResourceIds.variantStandardX;
            case JIGSAW:
                return ResourceIds.variantJigsaw;
            case JIGSAW_ASTERISK:
                return ResourceIds.variantJigsawAsterisk;
            case JIGSAW_CENTER_DOT:
                return ResourceIds.variantJigsawCenterDot;
            case JIGSAW_COLOR:
                return ResourceIds.variantJigsawColor;
            case JIGSAW_GIRANDOLA:
                return ResourceIds.variantJigsawGirandola;
            case JIGSAW_HYPER:
                return ResourceIds.variantJigsawHyper;
            case JIGSAW_PERCENT:
                return ResourceIds.variantJigsawPercent;
            case JIGSAW_X:
                return ResourceIds.variantJigsawX;
            default:
                throw new IllegalStateException();
        }
    }

    public static String puzzleTypeLabel(Context context, SudokuVariant variant) {
        return context.getResources().getString(PuzzleLabels.puzzleTypeLabelId(variant));
    }

    public static boolean isLandscape(Context ctx) {
        // 2 is Configuration.ORIENTATION_LANDSCAPE, so portrait and undefined orientations give
        // false.
        return ctx.getResources().getConfiguration().orientation == 2;
    }

    /**
     * Settings go through the caller's navigator; help and about are shown on the caller's dialog
     * manager, as the main menu does.
     */
    public static void showSettings(AppNavigator navigator) {
        navigator.openSettings();
    }

    public static void showHelp(DialogManager dialogs) {
        dialogs.show(new PrimaryColorPickerKey());
    }

    public static void showAbout(DialogManager dialogs) {
        dialogs.show(new AboutDialogKey());
    }

    /**
     * While the game itself is shown, the volume keys set the sound effects' volume when they are
     * on; on leaving the game they go back to the default stream.
     */
    public static void enterGameMode(Activity activity) {
        // With sound effects off nothing changes, so any stream set earlier stays in force until
        // leaveGameMode resets it.
        if (AppSettings.getInstance(activity).isSoundEffects())
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public static void leaveGameMode(Activity activity) {
        // Resets unconditionally, without checking whether enterGameMode switched the stream.
        activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }
}
