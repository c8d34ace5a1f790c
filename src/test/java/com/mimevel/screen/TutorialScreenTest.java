/*
 * Tests playing tutorials opened from the main menu. `openTutorial` lays out the tutorial list so
 * its rows exist, then clicks one. `playToEnd` presses forward until the button reads "Finish",
 * running a check after each step, and then presses it once more to close. The tests check that
 * the list shows again and read the stored tutorial number.
 */
package com.mimevel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevel.app.LaunchTest;
import com.mimevel.app.MainActivity;
import com.mimevel.widget.MimevelPuzzleView;

import app.game.ViewIds;
import app.render.AppSettings;
import sudoku.hints.Tutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialScreenTest {

    /**
     * Runs only what is queued on the main looper; the tutorial steps need no background time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the main menu's Tutorials button, opens the tutorial at position; returns the list. */
    private static RecyclerView openTutorial(MainActivity main, int position) {
        main.findViewById(ViewIds.tutorialsButton).performClick();
        idle();
        RecyclerView list = main.findViewById(ViewIds.tutorialList);
        // Measuring and laying out by hand creates the rows, since
        // findViewHolderForAdapterPosition finds only rows that have been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return list;
    }

    /** Steps forward until Finish, running afterEachStep after each step, then finishes; returns the steps. */
    private static int playToEnd(MainActivity main, Runnable afterEachStep) {
        TextView forward = main.findViewById(ViewIds.tutorialForwardButton);
        int steps = 0;
        // The last step relabels forward as "Finish"; the count guard fails after 49 steps.
        while (!forward.getText().toString().equals("Finish")) {
            forward.performClick();
            idle();
            afterEachStep.run();
            assertTrue(++steps < 50);
        }
        forward.performClick();
        idle();
        return steps;
    }

    @Test
    public void tutorialFromTheMainMenuPlaysToItsEndAndCloses() {
        MainActivity main = LaunchTest.launch();
        RecyclerView list = openTutorial(main, 1);
        assertTrue(playToEnd(main, () -> { }) > 0);
        assertTrue(main.findViewById(ViewIds.tutorialList).isShown());
        // After the first play of the entry at position 1, the stored number is 1; opening it
        // again raises it to 2.
        assertEquals(1, AppSettings.getInstance(main).getTutorialNumber(Tutorial.HIDDEN_SINGLE_BLOCK));
        // The next opening plays the next example.
        list = main.findViewById(ViewIds.tutorialList);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(2, AppSettings.getInstance(main).getTutorialNumber(Tutorial.HIDDEN_SINGLE_BLOCK));
    }

    @Test
    public void introTutorialDrawsEveryStepToItsEnd() {
        MainActivity main = LaunchTest.launch();
        openTutorial(main, 0);
        MimevelPuzzleView board = main.findViewById(ViewIds.puzzleViewId);
        // A 400-by-400 bitmap gives the board a canvas; drawing after each step makes every step's
        // rendering run.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        assertTrue(playToEnd(main, () -> board.draw(canvas)) > 2);
        assertTrue(main.findViewById(ViewIds.tutorialList).isShown());
        assertEquals(1, AppSettings.getInstance(main).getTutorialNumber(Tutorial.INTRO));
    }
}
