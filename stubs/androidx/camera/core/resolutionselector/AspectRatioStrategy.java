// Stand-in for CameraX (androidx.camera), which is not served here: only the members the capture
// screen calls. Frames come from an image file (see ProcessCameraProvider.setImageFile).
package androidx.camera.core.resolutionselector;

public final class AspectRatioStrategy {
    public static final AspectRatioStrategy RATIO_4_3_FALLBACK_AUTO_STRATEGY = new AspectRatioStrategy();

    private AspectRatioStrategy() {
    }
}
