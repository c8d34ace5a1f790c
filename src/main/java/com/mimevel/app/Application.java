package com.mimevel.app;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.u_2;
import androidx.lifecycle.y_2;

import java.util.Random;

import settings.PrimaryColor;

import unnamed.TryRoom;

import util.TextUtils2;

public class Application extends TryRoom {
    private static final logging.Logger LOG;

    static {
        y5.b_2.M("A3");
        LOG = logging.LoggerFactory.getLogger("Application");
    }

    private final u_2 appLifecycle = new u_2();

    public Application() {
        super(0);
    }

    public u_2 getAppLifecycle() {
        return appLifecycle;
    }

    private void scheduleDelayedTask() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Random delay between 30 and 60 seconds
        long delay = 30_000 + new Random().nextInt(30_000);
        // Runs once on the main looper, 30 000 to 59 999 ms after onCreate, because
        // nextInt(30_000) yields 0 to 29 999.
        handler.postDelayed(new SignatureVerifier(this), delay);
    }

    // Fails if the enum constant's name was changed
    private void verifyIndigoEnum() {
        PrimaryColor indigo = PrimaryColor.valueOf("INDIGO");
        if (indigo != PrimaryColor.INDIGO) {
            throw new IllegalStateException();
        }
        // Both valueOf and name() must round-trip the literal; either mismatch throws out of
        // onCreate.
        if (!"INDIGO".equals(indigo.name())) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        verifyIndigoEnum();
        TextUtils2.enabled = false;

        scheduleDelayedTask();

        y_2.m().M().a(new androidx.lifecycle.d_2() {

            @Override
            public void onStart(androidx.lifecycle.m_2 owner) {
                LOG.info("Process started");
            }

            @Override
            public void onStop(androidx.lifecycle.m_2 owner) {
                LOG.info("Process stopped");
                // appLifecycle is only updated here, on each process stop, with a null value.
                appLifecycle.o(null);
            }
        });
    }
}
