package app.imaging;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import androidx.camera.core.impl.utils.f_2;
import androidx.camera.core.impl.utils.p;
import androidx.camera.core.o_2;

import capture.ResultHandler;
import util.Guard;

/**
 * Carries an image with its geometry, Exif, format and result callback. The static factories below
 * build the default implementation.
 */
abstract public class ImageProcessingRequest {

    /** Returns the rotation degrees. */
    public abstract int getRotationDegrees();

    /** Returns the transform matrix. */
    public abstract Matrix getMatrix();

    /** Returns the crop rect. */
    public abstract Rect getCropRect();

    /** Returns the size of the image. */
    public abstract Size getSize();

    /** Returns the Exif data. */
    public abstract f_2 getExif();

    /** Returns the image format. */
    public abstract int getFormat();

    public abstract Object getTag();

    /** Gets the result callback. */
    public abstract ResultHandler getCallback();

    /** Compares the crop rect with the image size. */
    public boolean isFullSizeCrop() {
        return p.e(getCropRect(), getSize());
    }

    /** Creates the instance from a {@link o_2}, using its width and height as the size. */
    public static ImageProcessingRequest fromImageProxy(
            o_2 imageProxy,
            f_2 exif,
            Rect cropRect,
            int rotationDegrees,
            Matrix sensorToBufferTransform,
            ResultHandler callback) {
        // The size comes from the proxy itself: a 640x480 proxy gives Size(640, 480). Use
        // fromImageProxyWithSize when a different size must be recorded.
        return fromImageProxyWithSize(
                imageProxy,
                exif,
                new Size(imageProxy.getWidth(), imageProxy.getHeight()),
                cropRect,
                rotationDegrees,
                sensorToBufferTransform,
                callback);
    }

    /** Creates the instance from a {@link o_2}; JPEG images must come with Exif. */
    public static ImageProcessingRequest fromImageProxyWithSize(
            o_2 imageProxy,
            f_2 exif,
            Size size,
            Rect cropRect,
            int rotationDegrees,
            Matrix sensorToBufferTransform,
            ResultHandler callback) {
        // Exif is required only in the JPEG case; for any other value a null Exif passes through
        // unchecked.
        if (imageProxy.k() == ImageFormat.JPEG) {
            Guard.requireNonNull(exif, "JPEG image must have Exif.");
        }
        // The same value that decided the Exif check is stored as the request format.
        return new DefaultImageProcessingRequest(
                imageProxy,
                exif,
                imageProxy.k(),
                size,
                cropRect,
                rotationDegrees,
                sensorToBufferTransform,
                callback);
    }

    /** Creates the instance from a byte array and {@link ImageFormat}. */
    public static ImageProcessingRequest fromBytes(
            byte[] data,
            f_2 exif,
            int format,
            Size size,
            Rect cropRect,
            int rotationDegrees,
            Matrix sensorToBufferTransform,
            ResultHandler callback) {
        // Unlike the proxy factory, this one has no Exif check; format and size are taken exactly
        // as the caller gives them.
        return new DefaultImageProcessingRequest(
                data,
                exif,
                format,
                size,
                cropRect,
                rotationDegrees,
                sensorToBufferTransform,
                callback);
    }

    /** Creates the instance from a {@link Bitmap}. */
    public static ImageProcessingRequest fromBitmap(
            Bitmap bitmap, f_2 exif, Rect cropRect,
            int rotationDegrees, Matrix sensorToBufferTransform, ResultHandler callback) {
        // Size always matches the bitmap's own width and height, so a caller cannot record a
        // different one.
        return new DefaultImageProcessingRequest(
                bitmap,
                exif,
                42,
                new Size(bitmap.getWidth(), bitmap.getHeight()),
                cropRect,
                rotationDegrees,
                sensorToBufferTransform,
                callback);
    }
}
