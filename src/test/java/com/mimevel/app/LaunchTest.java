/*
 * Starts the app as the launcher would and follows the hand-off from LaunchActivity to
 * MainActivity. Other tests reuse launch() to reach the main menu. The test here checks that the
 * menu buttons are visible and that back finishes the menu.
 */
package com.mimevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import app.game.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the app from its launcher intent and returns the MainActivity LaunchActivity hands over to. */
    public static MainActivity launch() {
        return launchController().get();
    }

    /** As launch(), with the controller that drives the MainActivity's lifecycle. */
    public static ActivityController<MainActivity> launchController() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        // Advancing the clock 100 ms lets the splash start MainActivity. Without it, no next
        // activity would be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself as it hands over.
        assertTrue(splash.isFinishing());
        // Robolectric only records the started intent, so MainActivity is built from it by hand.
        // The idle after setup() runs the work MainActivity posted during its lifecycle.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void launcherIntentEndsOnTheMainMenuAndBackFinishesIt() {
        MainActivity main = launch();
        for (int id : new int[]{ViewIds.resumeButton, ViewIds.newGameButton, ViewIds.customPuzzlesButton,
                ViewIds.tutorialsButton, ViewIds.statisticsButton}) {
            View button = main.findViewById(id);
            // isShown() needs the button and every parent to be visible, so each button must
            // actually be on screen, not only present in the layout.
            assertTrue(button instanceof Button && button.isShown());
        }
        main.onBackPressed();
        // A finishing activity after back means back from the menu leaves the app.
        assertTrue(main.isFinishing());
    }
}
