package com.mimevel.screen;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

/**
 * Passes each image to CaptureFragment.handleFrame together with its owner. The resolution is the
 * Analyzer's default.
 */
public final class AnalyzerAdapter implements ImageAnalysis.Analyzer {
    public final CaptureFragment owner;

    public AnalyzerAdapter(CaptureFragment captureFragment) {
        this.owner = captureFragment;
    }

    @Override
    public final void analyze(ImageProxy image) {
        CaptureFragment.handleFrame(this.owner, image);
    }
}
