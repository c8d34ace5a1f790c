// Stand-in for CameraX (androidx.camera), which is not served here: only the members the capture
// screen calls. Frames come from an image file (see ProcessCameraProvider.setImageFile).
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    boolean hasFlashUnit();

    LiveData<Integer> getTorchState();
}
