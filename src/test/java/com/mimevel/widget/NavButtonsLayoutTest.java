/*
 * Checks how the main menu's NavButtonsLayout places its buttons when forced to exact sizes. A
 * tall, narrow box gives one column of equal cells. A short, wide box gives side-by-side pairs,
 * with the fifth child centred under them.
 */
package com.mimevel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;

import com.mimevel.app.LaunchTest;
import com.mimevel.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class NavButtonsLayoutTest {

    @Test
    public void mainMenuStacksItsButtonsInOneColumnAndPairsThemWhenShortAndWide() {
        MainActivity main = LaunchTest.launch();
        NavButtonsLayout menu = main.findViewById(ViewIds.contentLayout);
        View first = menu.getChildAt(0);
        View last = menu.getChildAt(4);
        assertTrue(first instanceof NavButton);
        // The cell size from the launched activity's layout is the unit for the two forced sizes
        // below.
        int cellWidth = first.getWidth();
        int cellHeight = first.getHeight();

        // Tall and narrow: one column of equal cells.
        layout(menu, cellWidth * 3 / 2, cellHeight * 8);
        assertEquals(first.getLeft(), last.getLeft());
        assertEquals(first.getWidth(), last.getWidth());
        assertTrue(last.getTop() > first.getBottom());

        // Too short for one column of five: pairs, the odd fifth button centred below them.
        layout(menu, cellWidth * 6, cellHeight * 4);
        View second = menu.getChildAt(1);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getRight());
        // Compares centres: the midpoint of the first pair's span against the fifth button's
        // midpoint. Integer halving can differ by one, hence the delta of 1.
        assertEquals((first.getLeft() + second.getRight()) / 2, (last.getLeft() + last.getRight()) / 2, 1);
    }

    private static void layout(View view, int width, int height) {
        // EXACTLY specs impose the size the way a parent would, so the arrangement depends only on
        // the width and height given here.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}
