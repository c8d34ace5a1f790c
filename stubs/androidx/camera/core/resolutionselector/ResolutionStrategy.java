// Stand-in for CameraX (androidx.camera), which is not served here: only the members the capture
// screen calls. Frames come from an image file (see ProcessCameraProvider.setImageFile).
package androidx.camera.core.resolutionselector;

import android.util.Size;

public final class ResolutionStrategy {
    public static final int FALLBACK_RULE_CLOSEST_HIGHER = 2;

    public ResolutionStrategy(Size boundSize, int fallbackRule) {
    }
}
