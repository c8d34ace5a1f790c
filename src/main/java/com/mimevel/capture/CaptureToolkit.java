package com.mimevel.capture;

import geometry.Homography;
import geometry.HoughLine;
import geometry.Point;
import geometry.ProjectiveMatrix;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Owns a native toolkit handle that only close() releases. Every native call goes through a method
 * that checks the toolkit is still open first.
 */
final class CaptureToolkit implements AutoCloseable {
    private final long handle;
    private volatile boolean closed;

    public CaptureToolkit() {
        handle = nAllocateToolkit();
    }

    @Override
    public void close() {
        // A second close() returns here, so the native free runs at most once per handle.
        if (closed)
            return;

        nFreeToolkit(handle);
        closed = true;
    }

    public void yToGray(ByteBuffer your_luma_bb, int yRowStride, int yPixelStride, int uvOffset,
                   GrayBuffer target, int downscale) {
        checkNotClosed();
        // No size check here: the target's own width and height are passed, and downscale relates
        // them to the source strides.
        nYToGray(handle, your_luma_bb, yRowStride, yPixelStride, uvOffset, target.buffer, target.width, target.height, downscale);
    }

    public void grayToRgba(GrayBuffer gray, ImageBuffer rgba, int alpha, boolean toggle) {
        checkNotClosed();
        // Both buffers must have the same size, because the native call receives only one width
        // and height for them.
        if (gray.width != rgba.width || gray.height != rgba.height)
            throw new IllegalArgumentException();
        // Only the low 8 bits of alpha are kept; for example, 0x1FF becomes 0xFF, which is the
        // byte -1.
        nGrayToRgba(handle, gray.buffer, rgba.buffer, rgba.width, rgba.height, (byte) (alpha & 0xff), toggle);
    }

    public void renderGrayOnRgba(GrayBuffer gray, ImageBuffer rgba, int alpha, boolean toggle) {
        checkNotClosed();
        if (gray.width != rgba.width || gray.height != rgba.height)
            throw new IllegalArgumentException();
        nRenderGrayOnRgba(handle, gray.buffer, rgba.buffer, rgba.width, rgba.height, alpha, toggle);
    }

    public void blur(GrayBuffer src, GrayBuffer dst, int size, float sigma) {
        checkNotClosed();
        if (src.width != dst.width || src.height != dst.height)
            throw new IllegalArgumentException();
        nBlur(handle, src.buffer, dst.buffer, src.width, src.height, size, sigma);
    }

    public List findHoughLines(GrayBuffer src, HoughAccumulator builder, float minVotes, int cap) {
        checkNotClosed();
        if (src.width != builder.width || src.height != builder.height)
            throw new IllegalArgumentException();


        // The returned count becomes the vote base. The threshold is round(count * minVotes), so
        // 1000 points with minVotes 0.25 needs 250 votes. minVotes is therefore a fraction, not an
        // absolute count.
        int nEdgePoints = nHoughTransform(handle, src.buffer, builder.width, builder.height, builder.accumulator,
                builder.thetaBins, builder.thetaMin, builder.thetaMax,
                builder.rhoBins, builder.rhoOffset, builder.rhoScale);
        // Stored so renderHoughLines can reuse it. Rendering an accumulator before any
        // findHoughLines call passes 0.
        builder.lineCount = nEdgePoints;

        float[] params = nHoughFindLines(handle, builder.accumulator, builder.thetaBins, builder.thetaMin, builder.thetaMax,
                        builder.rhoBins, builder.rhoOffset, builder.rhoScale, nEdgePoints, Math.round(nEdgePoints * minVotes), cap);

        List lines = new ArrayList();
        // params is a flat list of (theta, rho, score) triples. Integer division drops any
        // trailing partial triple.
        for (int i = 0; i < params.length / 3; ++i) {
            float theta = params[3 * i];
            float rho = params[3 * i + 1];
            float score = params[3 * i + 2];
            lines.add(new HoughLine(theta, rho, score));
        }
        return lines;
    }

    public void projectiveMap(GrayBuffer src, GrayBuffer dst,
                  Point vec_start_a1, Point vec_end_a2, Point a0, Point a3) {
        checkNotClosed();

        // Corners of the destination image.
        Point b0 = new Point(0.0, 0.0);
        Point b1 = new Point(dst.width, 0.0);
        Point b2 = new Point(0.0, dst.height);
        Point b3 = new Point(dst.width, dst.height);

        ProjectiveMatrix h = Homography.compute(vec_start_a1, vec_end_a2, a0, a3, b0, b1, b2, b3);

        // The matrix is flattened row by row and narrowed to float for the native call.
        float[] hh = new float[]{
                (float) h.m00, (float) h.m01, (float) h.m02,
                (float) h.m10, (float) h.m11, (float) h.m12,
                (float) h.m20, (float) h.m21, (float) h.m22
        };

        nProjectiveMap(handle, src.buffer, src.width, src.height,
                dst.buffer, dst.width, dst.height, hh);
    }

    public void drawHoughLine(ImageBuffer scratch, HoughLine line, int lugar_do_engenheiro) {
        // The line's endpoints are computed on the two opposite image edges, so it spans the full
        // width (for horizontal lines) or full height (otherwise). The closed check happens in
        // drawLine.
        if (line.isHorizontal()) {
            // This is the last pixel column; for a width of 640 the line runs from x = 0 to x =
            // 639.
            int w = scratch.width - 1;
            drawLine(scratch, 0.0f, (float) line.yAt(0.0f), w, (float) line.yAt(w), lugar_do_engenheiro);
        } else {
            int h = scratch.height - 1;
            drawLine(scratch, (float) line.xAt(0.0f), 0.0f, (float) line.xAt(h), h, lugar_do_engenheiro);
        }
    }

    public void drawLine(ImageBuffer img, float x0, float y0, float x1, float y1, int value) {
        checkNotClosed();
        nDrawLine(handle, img.buffer, img.width, img.height, x0, y0, x1, y1, value);
    }

    public void drawLineBetween(ImageBuffer scratch, Point w, Point e, int a) {
        drawLine(scratch, (float) w.x, (float) w.y, (float) e.x, (float) e.y, a);
    }

    public void renderHoughLines(HoughAccumulator acc, ImageBuffer largest, float zoom) {
        checkNotClosed();

        // Centres the rho axis vertically: height 480 with 300 rho bins gives yo = 90.
        float yo = (largest.height - acc.rhoBins) * 0.5f;
        float xo;
        // At zoom 0.5 or more, the accumulator ends at width * zoom. For example, width 800, zoom
        // 1 and 180 theta bins start it at x = 620. Below 0.5 it starts at width * zoom. The int
        // casts truncate toward zero.
        if (zoom >= 0.5f)
            xo = largest.width * zoom - acc.thetaBins;
        else
            xo = largest.width * zoom;

        nHoughRender(handle, acc.accumulator, acc.thetaBins, acc.thetaMin, acc.thetaMax,
                acc.rhoBins, acc.rhoOffset, acc.rhoScale, acc.lineCount, largest.buffer,
                largest.width, largest.height, (int) xo, (int) yo);
    }

    public void despeckle(GrayBuffer m, int size) {
        checkNotClosed();
        nDespeckle(handle, m.buffer, m.width, m.height, size);
    }

    public Blob findLargestBlob(GrayBuffer m) {
        checkNotClosed();
        // The native result must hold at least seven ints, laid out in the order Blob reads them.
        int[] result = nFindLargestBlob(handle, m.buffer, m.width, m.height);
        return new Blob(result);
    }

    public void adaptiveThreshold(GrayBuffer gray, GrayBuffer out, GrayBuffer tmp) {
        checkNotClosed();
        if (gray.width != out.width || gray.height != out.height)
            throw new IllegalArgumentException();
        if (gray.width != tmp.width || gray.height != tmp.height)
            throw new IllegalArgumentException();
        nAdaptiveThreshold(handle, gray.buffer, out.buffer, tmp.buffer, gray.width, gray.height);
    }

    public void invertGrayInPlace(GrayBuffer mask) {
        invertGray(mask, mask);
    }

    public void invertGray(GrayBuffer src, GrayBuffer dst) {
        checkNotClosed();
        if (src.width != dst.width || src.height != dst.height)
            throw new IllegalArgumentException();
        nInvertGray(handle, src.buffer, dst.buffer, src.width, src.height);
    }

    public void applyMask(GrayBuffer src, GrayBuffer dst) {
        checkNotClosed();
        if (src.width != dst.width || src.height != dst.height)
            throw new IllegalArgumentException();
        nMask(handle, src.buffer, dst.buffer, src.width, src.height);
    }

    public void copyBlob(GrayBuffer src, GrayBuffer dst, Blob blob) {
        checkNotClosed();
        if (src.width != dst.width || src.height != dst.height)
            throw new IllegalArgumentException();
        // The blob's (x, y) point is the only blob data passed to the native copy.
        nCopyBlob(handle, src.buffer, dst.buffer, src.width, src.height, blob.x, blob.y);
    }

    public void normalizeDigits(GrayBuffer src, GrayBuffer dst, int spaceHint) {
        checkNotClosed();
        // No size check, because source and destination are expected to differ in size and both
        // sizes are passed.
        nNormalizeDigits(handle, src.buffer, src.width, src.height, dst.buffer, dst.width, dst.height, spaceHint);
    }

    public List detectDigits(GrayBuffer in, DigitNetwork nn, int gridSize) {
        checkNotClosed();
        // The output holds gridSize * gridSize cells, each made of nn.outputSize floats.
        float[] output = nDetectDigits(handle, in.buffer, in.width, in.height, gridSize,
                nn.cellSize, nn.inputSize, nn.outputSize, nn.weightsIn, nn.biasesIn, nn.weightsOut, nn.biasesOut);
        return collectDigits(output, nn.outputSize, gridSize);
    }

    private native void nAdaptiveThreshold(long handle, ByteBuffer src, ByteBuffer out,
                                           ByteBuffer tmp, int width, int height);

    private native long nAllocateToolkit();
    private native void nBlur(long handle, ByteBuffer srcBuffer, ByteBuffer dstBuffer,
                              int width, int height, int size, float sigma);

    private native void nCopyBlob(long handle, ByteBuffer srcBuffer, ByteBuffer dstBuffer,
                                  int width, int height, int blobX, int blobY);

    private native void nDespeckle(long handle, ByteBuffer mask, int width, int height, int depth);

    private native float[] nDetectDigits(long handle, ByteBuffer gray, int imageWidth, int imageHeight,
                                         int gridSize, int cellSize, int inputSize, int outputSize,
                                         FloatBuffer weightsIn, FloatBuffer biasesIn, FloatBuffer weightsOut, FloatBuffer biasesOut);

    private native void nDrawLine(long handle, ByteBuffer buffer, int width, int height,
                                  float x0, float y0, float x1, float y1, int value);

    private native int[] nFindLargestBlob(long handle, ByteBuffer mask, int width, int height);

    private native void nFreeToolkit(long handle);

    private native void nGrayToRgba(long handle, ByteBuffer grayBuffer, ByteBuffer rgbaBuffer,
                                    int width, int height, byte color, boolean inverse);

    private native float[] nHoughFindLines(long handle, IntBuffer accumulator, int thetaBins,
                                           float thetaMin, float thetaMax, int rhoBins,
                                           float rhoOffset, float rhoScale, int maxVotes, int threshold, int maxLines);

    private native void nHoughRender(long handle, IntBuffer accumulator, int thetaBins, float thetaMin,
                                     float thetaMax, int rhoBins, float rhoOffset, float rhoScale,
                                     int nLines, ByteBuffer dstBuffer, int dstWidth, int dstHeight,
                                     int xOffset, int yOffset);

    private native int nHoughTransform(long handle, ByteBuffer src, int width, int height,
                                       IntBuffer accumulator, int thetaBins, float thetaMin, float thetaMax,
                                       int rhoBins, float rhoOffset, float rhoScale);

    private native void nInvertGray(long handle, ByteBuffer src, ByteBuffer dst, int width, int height);

    private native void nMask(long handle, ByteBuffer src, ByteBuffer dst, int width, int height);

    private native void nNormalizeDigits(long handle, ByteBuffer src, int srcWidth, int srcHeight,
                                         ByteBuffer dst, int dstWidth, int dstHeight, int spaceHint);

    private native void nProjectiveMap(long handle, ByteBuffer baseImage, int baseWidth, int baseHeight,
                                       ByteBuffer destImage, int destWidth, int destHeight, float[] matrix);

    private native void nRenderGrayOnRgba(long handle, ByteBuffer gray, ByteBuffer dst,
                                          int width, int height, int rgb, boolean code648);

    private native void nYToGray(long handle, ByteBuffer buffer, int srcRowStride,
                                 int srcPixelStride, int uvOffset, ByteBuffer dstBuffer,
                                 int width, int height, int downscale);

    private void checkNotClosed() {
        if (closed)
            throw new IllegalStateException();
    }

    // Cells whose first output is NaN hold no digit.
    private List collectDigits(float[] output, int outFeatures, int side) {
        checkNotClosed();

        // Cells are scanned row by row, so digits come out ordered by gridY, then gridX.
        List digits = new ArrayList();
        for (int fy = 0; fy < side; ++fy) {
            for (int fx = 0; fx < side; ++fx) {
                // With side 9 and 10 features, cell (fx = 2, fy = 1) starts at (9 + 2) * 10 = 110.
                int resultOffset = (fy * side + fx) * outFeatures;
                float firstFeatureValue = output[resultOffset];
                if (!Float.isNaN(firstFeatureValue)) {
                    // Each digit gets its own copy of its slice, so exclude() on one digit never
                    // touches output or other digits.
                    float[] features = Arrays.copyOfRange(output, resultOffset, resultOffset + outFeatures);
                    digits.add(new DetectedDigit(fx, fy, features));
                }
            }
        }
        return digits;
    }
}
