// Stand-in for CameraX (androidx.camera), which is not served here: only the members the capture
// screen calls. The one "camera" shows the image file given to setImageFile (a stand-in-only call
// for tests and runs without a camera): each bound ImageAnalysis gets its luma plane as a frame about
// every 50 ms, the next one once the analyzer has closed the last, until unbindAll. Without a file no
// frames come. The lifecycle owner is not watched; the resolution selector is not applied.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static volatile String imageFile;

    private Thread frames;

    public static void setImageFile(String path) {
        imageFile = path;
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        // Each call builds a new provider inside an already finished future. CameraX hands out its
        // one shared process-wide provider.
        return new Done<>(new ProcessCameraProvider());
    }

    public synchronized Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        MutableLiveData<Integer> torch = new MutableLiveData<>(0);
        String path = imageFile;
        if (path != null) {
            frames = new Thread(() -> run(path, useCases), "camera-file-frames");
            frames.setDaemon(true);
            frames.start();
        }
        CameraControl control = on -> {
            // The torch value changes at once and the returned future is already done. In CameraX
            // the state follows the hardware, and the future completes once the torch has changed.
            torch.postValue(on ? 1 : 0);
            return new Done<Void>(null);
        };
        CameraInfo info = new CameraInfo() {
            @Override
            public boolean hasFlashUnit() {
                // Always true here, whatever the device. CameraX reports whether the bound camera
                // has a flash unit.
                return true;
            }

            @Override
            public LiveData<Integer> getTorchState() {
                return torch;
            }
        };
        return new Camera() {
            @Override
            public CameraControl getCameraControl() {
                return control;
            }

            @Override
            public CameraInfo getCameraInfo() {
                return info;
            }
        };
    }

    public synchronized void unbindAll() {
        if (frames != null) {
            frames.interrupt();
            frames = null;
        }
    }

    private static void run(String path, UseCase[] useCases) {
        // decodeStream, not decodeFile: the latter's file-descriptor path fails on a JVM host.
        Bitmap bitmap;
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luma = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            luma[i] = (byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000);
        }
        try {
            while (!Thread.currentThread().isInterrupted()) {
                for (UseCase useCase : useCases) {
                    if (useCase instanceof ImageAnalysis) {
                        Semaphore closed = new Semaphore(0);
                        if (((ImageAnalysis) useCase).deliver(new FileFrame(luma, width, height, closed))) {
                            closed.acquire();
                        }
                    }
                }
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            // unbound
        }
    }

    /** A future that is done from the start. */
    private static final class Done<V> implements ListenableFuture<V> {
        private final V value;

        Done(V value) {
            this.value = value;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public V get() {
            return value;
        }

        @Override
        public V get(long timeout, TimeUnit unit) {
            return value;
        }
    }

    /** One Y plane (YUV_420_888's first), upright. */
    private static final class FileFrame implements ImageProxy, ImageProxy.PlaneProxy, ImageInfo {
        private final ByteBuffer buffer;
        private final int width;
        private final int height;
        private final Semaphore closed;

        FileFrame(byte[] luma, int width, int height, Semaphore closed) {
            this.buffer = ByteBuffer.allocateDirect(luma.length);
            this.buffer.put(luma).rewind();
            this.width = width;
            this.height = height;
            this.closed = closed;
        }

        @Override
        public void close() {
            closed.release();
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return new PlaneProxy[]{this};
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public int getRowStride() {
            // No row padding here. CameraX planes can have a row stride larger than the width.
            return width;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }

        @Override
        public int getRotationDegrees() {
            // Always 0 here. CameraX reports how far the frame must be turned to be upright.
            return 0;
        }
    }
}
