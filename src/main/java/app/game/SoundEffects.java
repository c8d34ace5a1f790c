/*
 * Plays short sounds for game and UI events through one shared SoundPlayer. init builds the player
 * once, registers a sound under each event key and installs click wrappers on AppButton and
 * KeypadButton. Every other method uses the player, so calling any of them before init throws
 * NullPointerException. The two run-with helpers send a sound and then run the caller's action,
 * between resumeSession and endSession.
 */
package app.game;

import android.content.Context;

import app.tooltip.RegisteredSound;
import app.tooltip.SoundPlayer;
import com.mimevel.keypad.KeypadButton;
import com.mimevel.widget.AppButton;

import java.util.function.BooleanSupplier;

public abstract class SoundEffects {
    /**
     * The keys are typed as Object but hold the same text that init registers as literals. Equal
     * string literals are one interned instance, so notify gets the registered object whether the
     * player compares keys by equals or by identity. Renaming a key here means renaming its
     * literal in init too.
     */
    private static final Object EVENT_BACK_NAVIGATION = "BACK_NAVIGATION";
    private static final Object EVENT_BOARD_TAP = "BOARD_TAP";
    private static final Object EVENT_BOARD_TAP_CLUE = "BOARD_TAP_CLUE";
    private static final Object EVENT_BUTTON_CLICK = "BUTTON_CLICK";
    private static final Object EVENT_COMPLETED_DIGIT = "COMPLETED_DIGIT";
    private static final Object EVENT_PUZZLE_ERRORS = "PUZZLE_ERRORS";
    private static final Object EVENT_PUZZLE_MODIFIED = "PUZZLE_MODIFIED";
    private static final Object EVENT_PUZZLE_OKAY = "PUZZLE_OKAY";
    private static final Object EVENT_PUZZLE_SOLVED = "PUZZLE_SOLVED";
    /**
     * Null until init runs; once set, it is never cleared.
     */
    private static SoundPlayer tracker;

    public static Boolean withButtonClick(BooleanSupplier supplier) {
        return SoundEffects.runWithButtonClick(supplier);
    }

    public static Boolean withBoardTap(BooleanSupplier supplier) {
        return SoundEffects.runWithBoardTap(supplier);
    }

    public static void pauseSession() {
        SoundEffects.tracker.pause();
    }

    public static void resumeSession() {
        SoundEffects.tracker.resume();
    }

    public static void stopSession() {
        SoundEffects.tracker.notify(null);
    }

    public static void endSession() {
        SoundEffects.tracker.end();
    }

    public static void init(Context context) {
        // Repeated calls return here, so the sounds and click wrappers are set up only once.
        if(SoundEffects.tracker != null) {
            return;
        }

        SoundPlayer player = SoundPlayer.create(context);
        SoundEffects.tracker = player;
        // This gain is set on the player as a whole; per-sound gains, such as -4 dB for a
        // completed digit, are set on each RegisteredSound.
        player.setBaseGainDecibels(-6.0f);
        RegisteredSound completedDigitSound = RegisteredSound.of(SoundIds.completedDigit).setGainDecibels(-4.0f).build();
        // Back navigation reuses the boardTap sound, registered again with its pitch one semitone
        // lower and its gain at -3 dB.
        SoundEffects.tracker.register("BACK_NAVIGATION", RegisteredSound.of(SoundIds.boardTap)
                .setPitchSemitones(-1.0f).setGainDecibels(-3.0f).build());
        SoundEffects.tracker.registerSound("BUTTON_CLICK", SoundIds.buttonClick);
        SoundEffects.tracker.registerSound("BOARD_TAP_CLUE", SoundIds.boardTapClue);
        SoundEffects.tracker.registerSound("BOARD_TAP", SoundIds.boardTap);
        SoundEffects.tracker.registerSound("PUZZLE_MODIFIED", SoundIds.puzzleModified);
        SoundEffects.tracker.register("COMPLETED_DIGIT", completedDigitSound);
        SoundEffects.tracker.registerSound("PUZZLE_ERRORS", SoundIds.puzzleErrors);
        SoundEffects.tracker.registerSound("PUZZLE_OKAY", SoundIds.puzzleOkay);
        SoundEffects.tracker.registerSound("PUZZLE_SOLVED", SoundIds.puzzleSolved);
        AppButton.setClickWrapper(new AppClickWrapper());
        KeypadButton.setClickWrapper(new KeypadClickWrapper());
    }

    private static Boolean runWithButtonClick(BooleanSupplier supplier) {
        SoundEffects.resumeSession();
        try {
            SoundEffects.sendButtonClick();
            // The click is sent before the action runs, and endSession in finally runs even if the
            // supplier throws, so each resumeSession here is matched.
            return supplier.getAsBoolean();
        }
        finally {
            SoundEffects.endSession();
        }
    }

    private static Boolean runWithBoardTap(BooleanSupplier supplier) {
        SoundEffects.resumeSession();
        try {
            SoundEffects.sendBoardTap();
            return supplier.getAsBoolean();
        }
        finally {
            SoundEffects.endSession();
        }
    }

    public static void sendBackNavigation() {
        SoundEffects.tracker.notify(EVENT_BACK_NAVIGATION);
    }

    public static void sendBoardTapEvent(boolean z) {
        // true picks the plain board-tap sound; false picks the clue one.
        SoundEffects.tracker.notify((z ? EVENT_BOARD_TAP : EVENT_BOARD_TAP_CLUE));
    }

    public static void sendButtonClick() {
        SoundEffects.tracker.notify(EVENT_BUTTON_CLICK);
    }

    public static void sendCompletedDigit() {
        SoundEffects.tracker.notify(EVENT_COMPLETED_DIGIT);
    }

    public static void sendBoardTap() {
        SoundEffects.tracker.notify(EVENT_BOARD_TAP);
    }

    public static void sendPuzzleErrors() {
        SoundEffects.tracker.notify(EVENT_PUZZLE_ERRORS);
    }

    public static void sendPuzzleOkay() {
        SoundEffects.tracker.notify(EVENT_PUZZLE_OKAY);
    }

    public static void sendPuzzleModified() {
        SoundEffects.tracker.notify(EVENT_PUZZLE_MODIFIED);
    }

    public static void sendPuzzleSolved() {
        SoundEffects.tracker.notify(EVENT_PUZZLE_SOLVED);
    }

    public static void setSoundEnabled(boolean z) {
        SoundEffects.tracker.setEnabled(z);
    }
}
