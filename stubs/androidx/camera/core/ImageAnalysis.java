// Stand-in for CameraX (androidx.camera), which is not served here: only the members the capture
// screen calls. Frames come from an image file (see ProcessCameraProvider.setImageFile).
package androidx.camera.core;

import android.util.Size;

import androidx.camera.core.resolutionselector.ResolutionSelector;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    private volatile Executor executor;
    private volatile Analyzer analyzer;

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Hands the frame to the analyzer on its executor; false (frame not taken) when none is set. */
    public boolean deliver(ImageProxy image) {
        Executor e = executor;
        Analyzer a = analyzer;
        if (e == null || a == null) {
            return false;
        }
        e.execute(() -> a.analyze(image));
        return true;
    }

    public interface Analyzer {
        void analyze(ImageProxy image);

        default Size getDefaultTargetResolution() {
            return null;
        }
    }

    public static final class Builder {
        public Builder setResolutionSelector(ResolutionSelector resolutionSelector) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
