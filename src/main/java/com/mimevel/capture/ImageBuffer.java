/*
 * Holds a direct buffer of four bytes per pixel, which matches the size of an ARGB_8888 bitmap.
 */
package com.mimevel.capture;

import java.nio.ByteBuffer;

final class ImageBuffer {
  public final int width;
  public final int height;
  public final ByteBuffer buffer;

  public ImageBuffer(int width, int height) {
    this.width = width;
    this.height = height;
    buffer = ByteBuffer.allocateDirect(4 * width * height);
  }
}
