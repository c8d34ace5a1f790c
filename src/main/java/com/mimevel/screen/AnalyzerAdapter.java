package com.mimevel.screen;

import android.util.Size;

import androidx.camera.core.f_2;
import androidx.camera.core.o_2;

import camera.AnalyzerDefaults;

/**
 * Passes each image to CaptureFragment.handleFrame together with its owner. The resolution comes
 * from AnalyzerDefaults.
 */
public final class AnalyzerAdapter implements f_2.a_2 {
    public final CaptureFragment owner;

    public AnalyzerAdapter(CaptureFragment captureFragment) {
        this.owner = captureFragment;
    }

    @Override
    public Size a() {
        return AnalyzerDefaults.defaultTargetResolution(this);
    }

    @Override
    public final void b(o_2 image) {
        CaptureFragment.handleFrame(this.owner, image);
    }
}
