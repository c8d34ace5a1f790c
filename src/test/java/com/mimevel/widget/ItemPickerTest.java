/*
 * Drives the real main activity under Robolectric into the new-game screen and puts the level
 * picker on its second level. It then fakes a short, quick drag on the picker's first child and
 * checks that the picker settles on the first level rather than going back to the second.
 */
package com.mimevel.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mimevel.app.LaunchTest;
import com.mimevel.app.MainActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ItemPickerTest {

    @Test
    public void aShortFlingBackFromTheSecondLevelSelectsTheFirst() {
        MainActivity main = LaunchTest.launch();
        main.findViewById(ViewIds.newGameButton).performClick();
        // Runs the tasks the click queued on the main looper, so the new-game screen is in place
        // before the picker is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ItemPicker<Object> picker = main.findViewById(ViewIds.level_picker);
        List<?> levels = picker.getItemList().getItems();
        picker.setSelection(levels.get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A quick drag toward the first level, less than halfway to it, and the finger is lifted.
        View items = picker.getChildAt(0);
        // Each step is a fifth of the child's width, so the finger moves 2/5 of that width to the
        // right within 30 ms. The test expects that speed to carry the selection to level 0.
        float x = items.getWidth() / 2f, y = items.getHeight() / 2f, step = items.getWidth() / 5f;
        long t = SystemClock.uptimeMillis();
        items.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        items.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + step, y, 0));
        items.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 2 * step, y, 0));
        items.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + 2 * step, y, 0));
        // A second of looper time lets whatever scrolling the release queued run to its end before
        // the selection is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(levels.get(0), picker.getSelection());
    }
}
