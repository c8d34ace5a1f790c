/*
 * Application subclass that, on creation, checks the INDIGO color constant, turns HtmlText off,
 * schedules a SignatureVerifier runnable after a random delay and observes the process lifecycle.
 * Each time the whole process goes to the background, appLifecycle receives null, so its observers
 * get a signal on every stop.
 */
package com.mimevel.app;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Random;

import app.render.PrimaryColor;

import app.text.HtmlText;

public class Application extends android.app.Application {
    private static final logging.Logger LOG;

    static {
        LOG = logging.LoggerFactory.getLogger("Application");
    }

    /**
     * Raw LiveData whose only value ever set here is null, sent from onStop as a background
     * signal.
     */
    private final MutableLiveData appLifecycle = new MutableLiveData();

    public MutableLiveData getAppLifecycle() {
        return appLifecycle;
    }

    private void scheduleDelayedTask() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Random delay between 30 and 60 seconds
        long delay = 30_000 + new Random().nextInt(30_000);
        // nextInt(30_000) yields 0 to 29 999, so the delay runs from 30 000 to 59 999 ms, and the
        // runnable runs on the main thread.
        handler.postDelayed(new SignatureVerifier(this), delay);
    }

    // Fails if the enum constant's name was changed
    private void verifyIndigoEnum() {
        // valueOf throws IllegalArgumentException if no constant has this name, before either
        // explicit check runs.
        PrimaryColor indigo = PrimaryColor.valueOf("INDIGO");
        if (indigo != PrimaryColor.INDIGO) {
            throw new IllegalStateException();
        }
        if (!"INDIGO".equals(indigo.name())) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first, so a failed check throws out of onCreate before anything else is set up.
        verifyIndigoEnum();
        HtmlText.enabled = false;

        scheduleDelayedTask();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {

            @Override
            public void onStart(LifecycleOwner owner) {
                LOG.info("Process started");
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                LOG.info("Process stopped");
                // ProcessLifecycleOwner delivers events on the main thread, which setValue
                // requires.
                appLifecycle.setValue(null);
            }
        });
    }
}
