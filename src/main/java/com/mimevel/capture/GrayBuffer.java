package com.mimevel.capture;

import java.nio.ByteBuffer;

/**
 * Grayscale image, one byte per pixel, in a direct buffer.
 */
final class GrayBuffer {
    public final int width;
    public final int height;
    public final ByteBuffer buffer;

    /**
     * Exactly w * h bytes with no row padding, so the row stride equals width.
     */
    public GrayBuffer(int w, int h) {
        width = w;
        height = h;
        buffer = ByteBuffer.allocateDirect(w * h);
    }

    public int area() {
        return width * height;
    }
}
