/*
 * Dialog presenter that receives its owning GamePresenter and a FastForwardHandler by named
 * injection and holds two sorted maps. Its createDialog throws IllegalStateException on every
 * call.
 */
package com.mimevel.screen;

import app.inject.Named;
import app.inject.Inject;
import android.app.Dialog;

import app.screen.DialogPresenter;

import java.util.Map;
import java.util.TreeMap;

import logging.LoggerFactory;

public class FastForwardDialogPresenter extends DialogPresenter {
    private static final logging.Logger log2 = LoggerFactory.getLogger("FastForwardDialogPresenter");

    @Inject
    @Named("dgm:owner")
    private GamePresenter owner;

    private final Map pendingSpeeds = new TreeMap<>();
    private final Map pendingLevels = new TreeMap<>();

    /**
     * Declares no methods and serves only as the type of the injected handler.
     */
    public interface FastForwardHandler {
    }

    @Inject
    @Named("dgm:handler")
    private FastForwardHandler handler3;

    @Override
    public Dialog createDialog() {
        throw new IllegalStateException();
    }
}
