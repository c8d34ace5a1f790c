/*
 * Runs a grey-image pipeline on one-byte-per-pixel and RGBA buffers: luma plane to a cropped,
 * scaled grey image, blur, adaptive threshold, blob search and cleanup, Hough line detection,
 * perspective warping, per-cell digit normalisation and a small network that scores each grid
 * cell. Each public method checks the toolkit is open and, for most two-image calls, that sizes
 * agree, then hands the buffers to a private n* routine. That routine copies them into Java arrays
 * from index 0, computes, and writes the result back from index 0. findHoughLines leaves votes and
 * the highest vote in the HoughAccumulator, which renderHoughLines draws, so it must run first.
 * After close, every checked call throws IllegalStateException.
 */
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
import java.util.concurrent.atomic.AtomicLong;

final class CaptureToolkit implements AutoCloseable {
    /**
     * A number from the shared HANDLES counter, distinct per instance, passed to each n* routine.
     */
    private final long handle;
    /**
     * Volatile, so a close on one thread is seen by checkNotClosed on other threads.
     */
    private volatile boolean closed;

    public CaptureToolkit() {
        handle = nAllocateToolkit();
    }

    @Override
    public void close() {
        // A second close returns here, so close may be called more than once.
        if (closed)
            return;

        nFreeToolkit(handle);
        closed = true;
    }

    /**
     * The luma plane is read from index 0 whatever its position. rotation is taken modulo 360; 0,
     * 90 and 180 map as named and any other angle takes the 270 mapping. target is filled
     * completely (see nYToGray for the crop).
     */
    public void yToGray(ByteBuffer your_luma_bb, int width, int height, int rowStride,
                   GrayBuffer target, int rotation) {
        checkNotClosed();
        // No size check here: the frame is cropped and scaled to the target's own width and
        // height.
        nYToGray(handle, your_luma_bb, width, height, rowStride, target.buffer, target.width, target.height, rotation);
    }

    /**
     * Only the low byte of alpha is used. For example, grey 100 with alpha 128 gives colour bytes
     * 50 and alpha 128; with toggle the grey becomes 155 before scaling, giving 77.
     */
    public void grayToRgba(GrayBuffer gray, ImageBuffer rgba, int alpha, boolean toggle) {
        checkNotClosed();
        if (gray.width != rgba.width || gray.height != rgba.height)
            throw new IllegalArgumentException();
        nGrayToRgba(handle, gray.buffer, rgba.buffer, rgba.width, rgba.height, (byte) (alpha & 0xff), toggle);
    }

    /**
     * Unlike grayToRgba, this passes alpha on whole as an ARGB colour that putColor premultiplies.
     * For example, 0x80FF0000 paints (128, 0, 0, 128) on each non-zero grey pixel, or on each zero
     * one when toggle is true; other pixels keep their RGBA.
     */
    public void renderGrayOnRgba(GrayBuffer gray, ImageBuffer rgba, int alpha, boolean toggle) {
        checkNotClosed();
        if (gray.width != rgba.width || gray.height != rgba.height)
            throw new IllegalArgumentException();
        nRenderGrayOnRgba(handle, gray.buffer, rgba.buffer, rgba.width, rgba.height, alpha, toggle);
    }

    /**
     * size is the kernel half-width, so size 2 averages 5 pixels each way. src and dst may be one
     * buffer, because nBlur reads all of src before writing.
     */
    public void blur(GrayBuffer src, GrayBuffer dst, int size, float sigma) {
        checkNotClosed();
        if (src.width != dst.width || src.height != dst.height)
            throw new IllegalArgumentException();
        nBlur(handle, src.buffer, dst.buffer, src.width, src.height, size, sigma);
    }

    /**
     * Refills builder's accumulator from src's non-zero pixels and returns up to cap peak lines,
     * strongest first. minVotes is a fraction of the highest vote; for example, a highest vote of
     * 400 with minVotes 0.25 gives a threshold of 100 votes.
     */
    public List findHoughLines(GrayBuffer src, HoughAccumulator builder, float minVotes, int cap) {
        checkNotClosed();
        if (src.width != builder.width || src.height != builder.height)
            throw new IllegalArgumentException();


        // The returned count is the highest vote in the accumulator. It becomes lineCount, which
        // renderHoughLines later uses to scale its grey levels.
        int nEdgePoints = nHoughTransform(handle, src.buffer, builder.width, builder.height, builder.accumulator,
                builder.thetaBins, builder.thetaMin, builder.thetaMax,
                builder.rhoBins, builder.rhoOffset, builder.rhoScale);
        builder.lineCount = nEdgePoints;

        float[] params = nHoughFindLines(handle, builder.accumulator, builder.thetaBins, builder.thetaMin, builder.thetaMax,
                        builder.rhoBins, builder.rhoOffset, builder.rhoScale, nEdgePoints, Math.round(nEdgePoints * minVotes), cap);

        List lines = new ArrayList();
        // params holds (theta, rho, votes) triples, so its length is always a multiple of three.
        for (int i = 0; i < params.length / 3; ++i) {
            float theta = params[3 * i];
            float rho = params[3 * i + 1];
            float score = params[3 * i + 2];
            lines.add(new HoughLine(theta, rho, score));
        }
        return lines;
    }

    /**
     * The four src points go to Homography.compute in the argument positions matching b0 to b3. So
     * vec_start_a1 pairs with top-left, vec_end_a2 with top-right, a0 with bottom-left and a3 with
     * bottom-right; nProjectiveMap then inverts the resulting matrix per pixel.
     */
    public void projectiveMap(GrayBuffer src, GrayBuffer dst,
                  Point vec_start_a1, Point vec_end_a2, Point a0, Point a3) {
        checkNotClosed();

        // Corners of the destination image.
        Point b0 = new Point(0.0, 0.0);
        // Corners sit on pixel edges (width, not width - 1), matching nProjectiveMap, which
        // samples at pixel centres x + 0.5.
        Point b1 = new Point(dst.width, 0.0);
        Point b2 = new Point(0.0, dst.height);
        Point b3 = new Point(dst.width, dst.height);

        ProjectiveMatrix h = Homography.compute(vec_start_a1, vec_end_a2, a0, a3, b0, b1, b2, b3);

        // Row-major, since nProjectiveMap reads m[0] to m[8] as m00 to m22; the doubles are
        // narrowed to float here.
        float[] hh = new float[]{
                (float) h.m00, (float) h.m01, (float) h.m02,
                (float) h.m10, (float) h.m11, (float) h.m12,
                (float) h.m20, (float) h.m21, (float) h.m22
        };

        nProjectiveMap(handle, src.buffer, src.width, src.height,
                dst.buffer, dst.width, dst.height, hh);
    }

    /**
     * Horizontal lines run from x = 0 to width - 1 with line.yAt at both ends; others run from y =
     * 0 to height - 1 with line.xAt. Endpoints may lie off the image, and nDrawLine skips those
     * pixels. lugar_do_engenheiro is the ARGB colour.
     */
    public void drawHoughLine(ImageBuffer scratch, HoughLine line, int lugar_do_engenheiro) {
        if (line.isHorizontal()) {
            int w = scratch.width - 1;
            drawLine(scratch, 0.0f, (float) line.yAt(0.0f), w, (float) line.yAt(w), lugar_do_engenheiro);
        } else {
            int h = scratch.height - 1;
            drawLine(scratch, (float) line.xAt(0.0f), 0.0f, (float) line.xAt(h), h, lugar_do_engenheiro);
        }
    }

    /**
     * value is an ARGB colour that putColor premultiplies. The line is stepped one pixel at a time
     * along its longer axis.
     */
    public void drawLine(ImageBuffer img, float x0, float y0, float x1, float y1, int value) {
        checkNotClosed();
        nDrawLine(handle, img.buffer, img.width, img.height, x0, y0, x1, y1, value);
    }

    public void drawLineBetween(ImageBuffer scratch, Point w, Point e, int a) {
        drawLine(scratch, (float) w.x, (float) w.y, (float) e.x, (float) e.y, a);
    }

    /**
     * Draws the accumulator, theta across and rho down, vertically centred. For zoom 0.5 or more
     * it ends at width times zoom; otherwise it starts there. For example, with 640 x 480, 180 x
     * 300 bins and zoom 1, xo is 460 and yo is 90, so it touches the right edge. With lineCount 0
     * every cell draws black.
     */
    public void renderHoughLines(HoughAccumulator acc, ImageBuffer largest, float zoom) {
        checkNotClosed();

        float yo = (largest.height - acc.rhoBins) * 0.5f;
        float xo;
        if (zoom >= 0.5f)
            xo = largest.width * zoom - acc.thetaBins;
        else
            xo = largest.width * zoom;

        nHoughRender(handle, acc.accumulator, acc.thetaBins, acc.thetaMin, acc.thetaMax,
                acc.rhoBins, acc.rhoOffset, acc.rhoScale, acc.lineCount, largest.buffer,
                largest.width, largest.height, (int) xo, (int) yo);
    }

    /**
     * Works in place on m. For example, with size 20 a 12-pixel speck is cleared and a 20-pixel
     * blob kept; a size of 1 or less clears nothing.
     */
    public void despeckle(GrayBuffer m, int size) {
        checkNotClosed();
        nDespeckle(handle, m.buffer, m.width, m.height, size);
    }

    /**
     * An empty mask yields a Blob of seven zeros. Of equal-sized blobs, the first met in raster
     * order wins, because only a strictly larger count replaces the best.
     */
    public Blob findLargestBlob(GrayBuffer m) {
        checkNotClosed();
        int[] result = nFindLargestBlob(handle, m.buffer, m.width, m.height);
        return new Blob(result);
    }

    /**
     * All three images must match in size. out gets 0 for ink; for example, with blurred 120, grey
     * 111 is ink and grey 112 is not, since the test is grey < 120 - 8.
     */
    public void adaptiveThreshold(GrayBuffer gray, GrayBuffer blurred, GrayBuffer out) {
        checkNotClosed();
        if (gray.width != blurred.width || gray.height != blurred.height)
            throw new IllegalArgumentException();
        if (gray.width != out.width || gray.height != out.height)
            throw new IllegalArgumentException();
        nAdaptiveThreshold(handle, gray.buffer, blurred.buffer, out.buffer, gray.width, gray.height);
    }

    /**
     * One buffer works here because nInvertGray copies all of src before writing dst.
     */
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

    /**
     * blob supplies only its seed (x, y). A Blob from findLargestBlob on this same src gives
     * exactly that blob. A Blob from an empty mask seeds at pixel 0, which is then 0, leaving dst
     * all 0.
     */
    public void copyBlob(GrayBuffer src, GrayBuffer dst, Blob blob) {
        checkNotClosed();
        if (src.width != dst.width || src.height != dst.height)
            throw new IllegalArgumentException();
        nCopyBlob(handle, src.buffer, dst.buffer, src.width, src.height, blob.x, blob.y);
    }

    /**
     * No size check is made. spaceHint is the cell count per side, and cell sizes come from the
     * widths alone, so both images are treated as square grids. For example, dst 252 wide with
     * spaceHint 9 gives 28-pixel cells, whose 784 pixels match a 784-input network in
     * detectDigits.
     */
    public void normalizeDigits(GrayBuffer src, GrayBuffer dst, int spaceHint) {
        checkNotClosed();
        nNormalizeDigits(handle, src.buffer, src.width, src.height, dst.buffer, dst.width, dst.height, spaceHint);
    }

    /**
     * in is cut into gridSize x gridSize square cells of in.width / gridSize pixels, each fed to
     * nn as one input vector. So the cell side squared must not exceed nn.inputSize. A
     * DetectedDigit is returned only for cells with enough ink, in row order.
     */
    public List detectDigits(GrayBuffer in, DigitNetwork nn, int gridSize) {
        checkNotClosed();
        float[] output = nDetectDigits(handle, in.buffer, in.width, in.height, gridSize,
                nn.hiddenSize, nn.inputSize, nn.outputSize, nn.hiddenWeights, nn.hiddenBiases, nn.outputWeights, nn.outputBiases);
        return collectDigits(output, nn.outputSize, gridSize);
    }

    // The n* methods below were the native library (mimevel_capture_lib) and are written in Java
    // here. Buffers are read from index 0 whatever their position. Nothing is held outside the Java
    // heap, so the handle only numbers the toolkit.
    private static final AtomicLong HANDLES = new AtomicLong();

    /**
     * Copies the first count bytes into a new array. Clearing the duplicate makes reading start at
     * index 0 without moving the caller's position or limit. A buffer shorter than count leaves
     * the tail 0.
     */
    private static byte[] bytes(ByteBuffer buffer, int count) {
        ByteBuffer b = buffer.duplicate();
        b.clear();
        byte[] a = new byte[count];
        b.get(a, 0, Math.min(count, b.remaining()));
        return a;
    }

    /**
     * Writes a from index 0 of a duplicate, leaving the caller's position and limit alone. An
     * array longer than the buffer's capacity throws BufferOverflowException.
     */
    private static void put(ByteBuffer buffer, byte[] a) {
        ByteBuffer b = buffer.duplicate();
        b.clear();
        b.put(a);
    }

    /**
     * Collects into queue the pixels 8-connected to seed that are non-zero in img and not yet seen,
     * marking them seen; returns their count.
     */
    private static int component(byte[] img, int w, int h, int seed, boolean[] seen, int[] queue) {
        // Breadth-first search: queue doubles as the output list, head walks it while count grows,
        // and seen keeps any pixel from entering twice, so count never exceeds w * h. The seed is
        // taken even if it is 0, so callers test it first. For example, (1,1) and (2,2) touch
        // diagonally and form one component.
        int count = 0;
        seen[seed] = true;
        queue[count++] = seed;
        for (int head = 0; head < count; head++) {
            int p = queue[head];
            int px = p % w, py = p / w;
            // The 3 x 3 neighbourhood is clipped to the image; p itself is skipped because it is
            // already seen.
            for (int y = Math.max(0, py - 1); y <= Math.min(h - 1, py + 1); y++) {
                for (int x = Math.max(0, px - 1); x <= Math.min(w - 1, px + 1); x++) {
                    int q = y * w + x;
                    if (!seen[q] && img[q] != 0) {
                        seen[q] = true;
                        queue[count++] = q;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Writes R, G, B, A with the colour channels premultiplied by alpha; for example, 0x80FF8000
     * gives (128, 64, 0, 128).
     */
    private static void putColor(byte[] rgba, int pixel, int argb) {
        int a = argb >>> 24;
        rgba[4 * pixel] = (byte) (((argb >> 16) & 0xff) * a / 255);
        rgba[4 * pixel + 1] = (byte) (((argb >> 8) & 0xff) * a / 255);
        rgba[4 * pixel + 2] = (byte) ((argb & 0xff) * a / 255);
        rgba[4 * pixel + 3] = (byte) a;
    }

    /**
     * Writes 0 where src is darker than its blurred surroundings by more than 8 levels (ink), 255
     * elsewhere.
     */
    private void nAdaptiveThreshold(long handle, ByteBuffer src, ByteBuffer blurred,
                                    ByteBuffer out, int width, int height) {
        // A blurred value under 8 makes the right side negative, so no pixel there can be ink.
        byte[] s = bytes(src, width * height);
        byte[] b = bytes(blurred, width * height);
        byte[] o = new byte[width * height];
        for (int i = 0; i < o.length; i++) {
            o[i] = (byte) ((s[i] & 0xff) < (b[i] & 0xff) - 8 ? 0 : 255);
        }
        put(out, o);
    }

    private long nAllocateToolkit() {
        return HANDLES.incrementAndGet();
    }

    /**
     * Gaussian blur over a (2 size + 1) square; sigma 0 takes 0.3 (size - 1) + 0.8.
     */
    private void nBlur(long handle, ByteBuffer srcBuffer, ByteBuffer dstBuffer,
                       int width, int height, int size, float sigma) {
        // For example, size 2 with sigma 0 takes sigma 1.1, giving weights of about 0.19, 0.66, 1,
        // 0.66, 0.19 before division by their sum of 2.71. Size 0 gives a one-tap kernel that
        // copies src.
        if (sigma <= 0) {
            sigma = 0.3f * (size - 1) + 0.8f;
        }
        float[] k = new float[2 * size + 1];
        float sum = 0;
        for (int i = -size; i <= size; i++) {
            k[i + size] = (float) Math.exp(-i * i / (2.0 * sigma * sigma));
            sum += k[i + size];
        }
        byte[] s = bytes(srcBuffer, width * height);
        float[] rows = new float[width * height];
        // The blur is separable. This horizontal pass keeps unrounded floats, and the vertical
        // pass below rounds once. Pixels past an edge repeat the edge pixel.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float v = 0;
                for (int i = -size; i <= size; i++) {
                    int xx = Math.min(width - 1, Math.max(0, x + i));
                    v += k[i + size] * (s[y * width + xx] & 0xff);
                }
                rows[y * width + x] = v / sum;
            }
        }
        byte[] d = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float v = 0;
                for (int i = -size; i <= size; i++) {
                    int yy = Math.min(height - 1, Math.max(0, y + i));
                    v += k[i + size] * rows[yy * width + x];
                }
                d[y * width + x] = (byte) Math.round(v / sum);
            }
        }
        put(dstBuffer, d);
    }

    /**
     * dst gets 255 on the pixels of src's blob that holds (blobX, blobY), 0 elsewhere.
     */
    private void nCopyBlob(long handle, ByteBuffer srcBuffer, ByteBuffer dstBuffer,
                           int width, int height, int blobX, int blobY) {
        byte[] s = bytes(srcBuffer, width * height);
        byte[] d = new byte[width * height];
        // blobX and blobY must lie inside the image, or the index falls outside s.
        int seed = blobY * width + blobX;
        if (s[seed] != 0) {
            int[] queue = new int[width * height];
            int n = component(s, width, height, seed, new boolean[width * height], queue);
            for (int i = 0; i < n; i++) {
                d[queue[i]] = (byte) 255;
            }
        }
        put(dstBuffer, d);
    }

    /**
     * Clears every blob smaller than depth pixels.
     */
    private void nDespeckle(long handle, ByteBuffer mask, int width, int height, int depth) {
        // seen is shared across all components, so each pixel is flooded once. Cleared pixels stay
        // seen and are not revisited.
        byte[] m = bytes(mask, width * height);
        boolean[] seen = new boolean[m.length];
        int[] queue = new int[m.length];
        for (int p = 0; p < m.length; p++) {
            if (m[p] != 0 && !seen[p]) {
                int n = component(m, width, height, p, seen, queue);
                if (n < depth) {
                    for (int i = 0; i < n; i++) {
                        m[queue[i]] = 0;
                    }
                }
            }
        }
        put(mask, m);
    }

    /**
     * Runs the 784-hidden-10 network on each cell (grey scaled to 0..1, sigmoid hidden layer,
     * linear outputs). A cell with fewer than 8 pixels above half grey is empty: its outputs are
     * NaN.
     */
    private float[] nDetectDigits(long handle, ByteBuffer gray, int imageWidth, int imageHeight,
                                  int gridSize, int hiddenSize, int inputSize, int outputSize,
                                  FloatBuffer weightsIn, FloatBuffer biasesIn, FloatBuffer weightsOut, FloatBuffer biasesOut) {
        byte[] g = bytes(gray, imageWidth * imageHeight);
        // cell comes from the width and serves for rows too. Pixels beyond gridSize * cell on the
        // right or bottom are ignored, and entries of in past cell * cell stay 0.
        int cell = imageWidth / gridSize;
        float[] output = new float[gridSize * gridSize * outputSize];
        float[] in = new float[inputSize];
        float[] hidden = new float[hiddenSize];
        for (int cy = 0; cy < gridSize; cy++) {
            for (int cx = 0; cx < gridSize; cx++) {
                int offset = (cy * gridSize + cx) * outputSize;
                int ink = 0;
                for (int y = 0; y < cell; y++) {
                    for (int x = 0; x < cell; x++) {
                        int v = g[(cy * cell + y) * imageWidth + cx * cell + x] & 0xff;
                        in[y * cell + x] = v / 255f;
                        if (v > 127) {
                            ink++;
                        }
                    }
                }
                if (ink < 8) {
                    Arrays.fill(output, offset, offset + outputSize, Float.NaN);
                    continue;
                }
                // weightsIn holds inputSize floats per hidden unit and weightsOut holds hiddenSize
                // floats per output. The absolute gets ignore the buffers' positions.
                for (int j = 0; j < hiddenSize; j++) {
                    float a = biasesIn.get(j);
                    for (int i = 0; i < inputSize; i++) {
                        a += weightsIn.get(j * inputSize + i) * in[i];
                    }
                    hidden[j] = (float) (1 / (1 + Math.exp(-a)));
                }
                for (int o = 0; o < outputSize; o++) {
                    float a = biasesOut.get(o);
                    for (int j = 0; j < hiddenSize; j++) {
                        a += weightsOut.get(o * hiddenSize + j) * hidden[j];
                    }
                    output[offset + o] = a;
                }
            }
        }
        return output;
    }

    private void nDrawLine(long handle, ByteBuffer buffer, int width, int height,
                           float x0, float y0, float x1, float y1, int value) {
        byte[] rgba = bytes(buffer, 4 * width * height);
        // The step count is the longer axis span rounded up, so successive points are at most one
        // pixel apart. For example, (0,0) to (10,3) takes 11 points with y rising 0.3 each. Equal
        // endpoints give steps 0 and a single point.
        int steps = (int) Math.ceil(Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)));
        for (int i = 0; i <= steps; i++) {
            float t = steps == 0 ? 0 : (float) i / steps;
            int x = Math.round(x0 + (x1 - x0) * t);
            int y = Math.round(y0 + (y1 - y0) * t);
            // Off-image points are skipped one by one, so a line may run partly outside the image.
            if (x >= 0 && y >= 0 && x < width && y < height) {
                putColor(rgba, y * width + x, value);
            }
        }
        put(buffer, rgba);
    }

    /**
     * {size, x, y, x0, y0, x1, y1}: the pixel count of the largest 8-connected non-zero blob, one
     * of its pixels, and its bounds (x1, y1 exclusive); all 0 when the mask is empty.
     */
    private int[] nFindLargestBlob(long handle, ByteBuffer mask, int width, int height) {
        byte[] m = bytes(mask, width * height);
        boolean[] seen = new boolean[m.length];
        int[] queue = new int[m.length];
        int[] best = new int[7];
        // Components are found in raster order, so p is each component's first pixel in that order
        // and becomes the reported (x, y).
        for (int p = 0; p < m.length; p++) {
            if (m[p] != 0 && !seen[p]) {
                int n = component(m, width, height, p, seen, queue);
                if (n > best[0]) {
                    int x0 = width, y0 = height, x1 = 0, y1 = 0;
                    for (int i = 0; i < n; i++) {
                        int x = queue[i] % width, y = queue[i] / width;
                        x0 = Math.min(x0, x);
                        y0 = Math.min(y0, y);
                        x1 = Math.max(x1, x + 1);
                        y1 = Math.max(y1, y + 1);
                    }
                    // For example, a 3 x 2 block whose top-left pixel is (4, 5) gives {6, 4, 5, 4,
                    // 5, 7, 7}.
                    best = new int[]{n, p % width, p / width, x0, y0, x1, y1};
                }
            }
        }
        return best;
    }

    private void nFreeToolkit(long handle) {
    }

    /**
     * Opaque-grey RGBA (premultiplied by color as alpha); inverse turns the grey values over.
     */
    private void nGrayToRgba(long handle, ByteBuffer grayBuffer, ByteBuffer rgbaBuffer,
                             int width, int height, byte color, boolean inverse) {
        byte[] g = bytes(grayBuffer, width * height);
        byte[] rgba = new byte[4 * width * height];
        int a = color & 0xff;
        for (int i = 0; i < g.length; i++) {
            int v = g[i] & 0xff;
            if (inverse) {
                v = 255 - v;
            }
            // For example, grey 200 with colour 128 gives 100 in each channel.
            byte c = (byte) (v * a / 255);
            rgba[4 * i] = c;
            rgba[4 * i + 1] = c;
            rgba[4 * i + 2] = c;
            rgba[4 * i + 3] = (byte) a;
        }
        put(rgbaBuffer, rgba);
    }

    /**
     * Centre angle of bin t. With the default -90 to 90 degrees in 180 bins, bin 0 is -89.5
     * degrees and bin 179 is 89.5.
     */
    private static float binTheta(int t, int thetaBins, float thetaMin, float thetaMax) {
        return thetaMin + (t + 0.5f) * (thetaMax - thetaMin) / thetaBins;
    }

    /**
     * Local maxima (over +-2 bins both ways) with at least threshold votes, strongest first, at
     * most maxLines, as (theta, rho, votes) triples. The accumulator is theta-major.
     */
    private float[] nHoughFindLines(long handle, IntBuffer accumulator, int thetaBins,
                                    float thetaMin, float thetaMax, int rhoBins,
                                    float rhoOffset, float rhoScale, int maxVotes, int threshold, int maxLines) {
        List<int[]> peaks = new ArrayList<>();
        for (int t = 0; t < thetaBins; t++) {
            for (int r = 0; r < rhoBins; r++) {
                int v = accumulator.get(t * rhoBins + r);
                // v <= 0 drops empty cells even when threshold is 0.
                if (v <= 0 || v < threshold) {
                    continue;
                }
                boolean peak = true;
                // Scans the 5 x 5 window; the outer loop stops once a stronger neighbour, or an
                // earlier equal one, is found.
                for (int dt = -2; dt <= 2 && peak; dt++) {
                    for (int dr = -2; dr <= 2; dr++) {
                        int tt = t + dt, rr = r + dr;
                        if ((dt != 0 || dr != 0) && tt >= 0 && rr >= 0 && tt < thetaBins && rr < rhoBins) {
                            int u = accumulator.get(tt * rhoBins + rr);
                            // Of equal neighbours only the first in scan order is a peak.
                            if (u > v || (u == v && tt * rhoBins + rr < t * rhoBins + r)) {
                                peak = false;
                                break;
                            }
                        }
                    }
                }
                if (peak) {
                    peaks.add(new int[]{t, r, v});
                }
            }
        }
        // List.sort is stable, so equal votes keep scan order: theta first, then rho.
        peaks.sort((a, b) -> Integer.compare(b[2], a[2]));
        int n = Math.min(maxLines, peaks.size());
        float[] lines = new float[3 * n];
        for (int i = 0; i < n; i++) {
            int[] p = peaks.get(i);
            lines[3 * i] = binTheta(p[0], thetaBins, thetaMin, thetaMax);
            // Inverts the bin formula floor(rho * rhoScale + rhoOffset) at the bin centre. For
            // example, with rhoScale 0.1875 and rhoOffset 150, bin 150 gives rho of about 2.67.
            lines[3 * i + 1] = (p[1] + 0.5f - rhoOffset) / rhoScale;
            lines[3 * i + 2] = p[2];
        }
        return lines;
    }

    /**
     * Draws the accumulator as grey (votes relative to nLines, the highest vote) with theta across
     * and rho down, its corner at (xOffset, yOffset).
     */
    private void nHoughRender(long handle, IntBuffer accumulator, int thetaBins, float thetaMin,
                              float thetaMax, int rhoBins, float rhoOffset, float rhoScale,
                              int nLines, ByteBuffer dstBuffer, int dstWidth, int dstHeight,
                              int xOffset, int yOffset) {
        byte[] rgba = bytes(dstBuffer, 4 * dstWidth * dstHeight);
        for (int t = 0; t < thetaBins; t++) {
            for (int r = 0; r < rhoBins; r++) {
                int x = xOffset + t, y = yOffset + r;
                if (x >= 0 && y >= 0 && x < dstWidth && y < dstHeight) {
                    // For example, 50 votes with nLines 200 give grey 63; with nLines 0 every cell
                    // is black.
                    int v = nLines <= 0 ? 0 : Math.min(255, accumulator.get(t * rhoBins + r) * 255 / nLines);
                    putColor(rgba, y * dstWidth + x, 0xff000000 | v * 0x010101);
                }
            }
        }
        put(dstBuffer, rgba);
    }

    /**
     * Every non-zero pixel votes once per theta bin for the rho bin its line falls in. Returns the
     * highest vote in the accumulator.
     */
    private int nHoughTransform(long handle, ByteBuffer src, int width, int height,
                                IntBuffer accumulator, int thetaBins, float thetaMin, float thetaMax,
                                int rhoBins, float rhoOffset, float rhoScale) {
        byte[] s = bytes(src, width * height);
        int[] acc = new int[thetaBins * rhoBins];
        float[] cos = new float[thetaBins];
        float[] sin = new float[thetaBins];
        for (int t = 0; t < thetaBins; t++) {
            float theta = binTheta(t, thetaBins, thetaMin, thetaMax);
            // Scaled by rhoScale so that x * cos + y * sin + rhoOffset is already a bin position.
            // For example, with scale 0.1875 and offset 150, rho 10 lands in bin 151.
            cos[t] = (float) Math.cos(theta) * rhoScale;
            sin[t] = (float) Math.sin(theta) * rhoScale;
        }
        int max = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (s[y * width + x] == 0) {
                    continue;
                }
                for (int t = 0; t < thetaBins; t++) {
                    int r = (int) Math.floor(x * cos[t] + y * sin[t] + rhoOffset);
                    // Votes whose rho falls outside the configured range are dropped.
                    if (r >= 0 && r < rhoBins) {
                        max = Math.max(max, ++acc[t * rhoBins + r]);
                    }
                }
            }
        }
        // The votes are written from index 0 and the position is left at 0. Each call starts from
        // a fresh array, so earlier votes never carry over. The buffer must hold thetaBins *
        // rhoBins ints.
        accumulator.clear();
        accumulator.put(acc);
        accumulator.clear();
        return max;
    }

    private void nInvertGray(long handle, ByteBuffer src, ByteBuffer dst, int width, int height) {
        byte[] s = bytes(src, width * height);
        // All of src is copied before dst is written, so src and dst may be one buffer.
        for (int i = 0; i < s.length; i++) {
            s[i] = (byte) (255 - (s[i] & 0xff));
        }
        put(dst, s);
    }

    /**
     * Clears in dst every pixel that is set in src.
     */
    private void nMask(long handle, ByteBuffer src, ByteBuffer dst, int width, int height) {
        byte[] s = bytes(src, width * height);
        byte[] d = bytes(dst, width * height);
        for (int i = 0; i < d.length; i++) {
            if (s[i] != 0) {
                d[i] = 0;
            }
        }
        put(dst, d);
    }

    /**
     * Cuts src into spaceHint x spaceHint cells and redraws the ink of each cell's inner part
     * (a tenth of the cell in from each side) scaled to fit 20 x 20 pixels, centred in its
     * destination cell, like the 28 x 28 digits the network learnt; cells with fewer ink pixels
     * than a hundredth of their area stay black.
     */
    private void nNormalizeDigits(long handle, ByteBuffer src, int srcWidth, int srcHeight,
                                  ByteBuffer dst, int dstWidth, int dstHeight, int spaceHint) {
        byte[] s = bytes(src, srcWidth * srcHeight);
        byte[] d = new byte[dstWidth * dstHeight];
        // For example, src 450 and dst 252 wide with spaceHint 9 give sc 50, dc 28, margin 5 and
        // box 20, and a cell then needs 25 ink pixels.
        int sc = srcWidth / spaceHint, dc = dstWidth / spaceHint, margin = sc / 10;
        float box = dc * 20f / 28f;
        for (int cy = 0; cy < spaceHint; cy++) {
            for (int cx = 0; cx < spaceHint; cx++) {
                int x0 = sc, y0 = sc, x1 = -1, y1 = -1, ink = 0;
                for (int y = margin; y < sc - margin; y++) {
                    for (int x = margin; x < sc - margin; x++) {
                        if ((s[(cy * sc + y) * srcWidth + cx * sc + x] & 0xff) > 127) {
                            ink++;
                            x0 = Math.min(x0, x);
                            y0 = Math.min(y0, y);
                            x1 = Math.max(x1, x);
                            y1 = Math.max(y1, y);
                        }
                    }
                }
                if (ink < sc * sc / 100) {
                    continue;
                }
                // f scales the longer side of the ink box to box pixels; for example, a 10 x 30
                // box becomes about 6.7 x 20.
                float f = box / Math.max(x1 - x0 + 1, y1 - y0 + 1);
                // Centre of the ink box in pixel-edge coordinates; it lands on the destination
                // cell's centre.
                float mx = (x0 + x1 + 1) / 2f, my = (y0 + y1 + 1) / 2f;
                for (int y = 0; y < dc; y++) {
                    for (int x = 0; x < dc; x++) {
                        // Each destination pixel centre maps back through f into the source. The
                        // -0.5 converts to sample's convention, where pixel i has its centre at i.
                        float sx = mx + (x + 0.5f - dc / 2f) / f - 0.5f;
                        float sy = my + (y + 0.5f - dc / 2f) / f - 0.5f;
                        float v = sample(s, srcWidth, cx * sc, cy * sc, x0, y0, x1, y1, sx, sy);
                        d[(cy * dc + y) * dstWidth + cx * dc + x] = (byte) Math.round(v);
                    }
                }
            }
        }
        put(dst, d);
    }

    /**
     * Bilinear sample at (sx, sy) of the cell whose corner is (ox, oy), reading 0 outside [x0, x1] x
     * [y0, y1].
     */
    private static float sample(byte[] s, int w, int ox, int oy, int x0, int y0, int x1, int y1,
                                float sx, float sy) {
        // Neighbours outside the box add nothing rather than being renormalised, so values fade
        // toward 0 at the box edges.
        int ix = (int) Math.floor(sx), iy = (int) Math.floor(sy);
        float fx = sx - ix, fy = sy - iy, v = 0;
        for (int j = 0; j <= 1; j++) {
            for (int i = 0; i <= 1; i++) {
                int x = ix + i, y = iy + j;
                if (x >= x0 && x <= x1 && y >= y0 && y <= y1) {
                    v += (s[(oy + y) * w + ox + x] & 0xff) * (i == 0 ? 1 - fx : fx) * (j == 0 ? 1 - fy : fy);
                }
            }
        }
        return v;
    }

    /**
     * matrix takes base coordinates to dest ones; each dest pixel is sampled bilinearly at the
     * inverse image of its centre, 0 outside the base.
     */
    private void nProjectiveMap(long handle, ByteBuffer baseImage, int baseWidth, int baseHeight,
                                ByteBuffer destImage, int destWidth, int destHeight, float[] matrix) {
        float[] m = matrix;
        // The adjugate is the inverse up to a factor, which the perspective division cancels.
        double i00 = m[4] * m[8] - m[5] * m[7], i01 = m[2] * m[7] - m[1] * m[8], i02 = m[1] * m[5] - m[2] * m[4];
        double i10 = m[5] * m[6] - m[3] * m[8], i11 = m[0] * m[8] - m[2] * m[6], i12 = m[2] * m[3] - m[0] * m[5];
        double i20 = m[3] * m[7] - m[4] * m[6], i21 = m[1] * m[6] - m[0] * m[7], i22 = m[0] * m[4] - m[1] * m[3];
        byte[] s = bytes(baseImage, baseWidth * baseHeight);
        byte[] d = new byte[destWidth * destHeight];
        for (int y = 0; y < destHeight; y++) {
            for (int x = 0; x < destWidth; x++) {
                // Dest pixel centre; w is the homogeneous divisor of the inverse map.
                double px = x + 0.5, py = y + 0.5;
                double w = i20 * px + i21 * py + i22;
                // The -0.5 converts to sample's convention of pixel centres at integer indices.
                float sx = (float) ((i00 * px + i01 * py + i02) / w - 0.5);
                float sy = (float) ((i10 * px + i11 * py + i12) / w - 0.5);
                d[y * destWidth + x] = (byte) Math.round(
                        sample(s, baseWidth, 0, 0, 0, 0, baseWidth - 1, baseHeight - 1, sx, sy));
            }
        }
        put(destImage, d);
    }

    /**
     * Colours with rgb the pixels set in gray (the unset ones when inverse), leaving the others.
     */
    private void nRenderGrayOnRgba(long handle, ByteBuffer gray, ByteBuffer dst,
                                   int width, int height, int rgb, boolean inverse) {
        byte[] g = bytes(gray, width * height);
        byte[] rgba = bytes(dst, 4 * width * height);
        for (int i = 0; i < g.length; i++) {
            // With inverse false the set pixels are coloured; with inverse true the zero ones are.
            if ((g[i] != 0) != inverse) {
                putColor(rgba, i, rgb);
            }
        }
        put(dst, rgba);
    }

    /**
     * Turns the luma plane (width x height, rowStride bytes a row) upright by rotation degrees
     * clockwise, crops its middle to the target's aspect and scales it to the target's size,
     * averaging the source pixels each target pixel covers.
     */
    private void nYToGray(long handle, ByteBuffer buffer, int width, int height, int rowStride,
                          ByteBuffer dstBuffer, int dstWidth, int dstHeight, int rotation) {
        // Reads only the bytes the buffer holds, up to rowStride * height; indexes past them count
        // as 0 below.
        byte[] s = bytes(buffer, Math.min(buffer.capacity(), rowStride * height));
        // Negative angles are normalised too, so -90 becomes 270. uw and uh are the upright size,
        // swapped unless r is a multiple of 180.
        int r = ((rotation % 360) + 360) % 360;
        int uw = r % 180 == 0 ? width : height;
        int uh = r % 180 == 0 ? height : width;
        // The smaller ratio keeps the target's aspect inside the frame, and the rest is cropped
        // equally from both sides. For example, 640 x 480 at 90 degrees into 400 x 400 gives
        // upright 480 x 640, scale 1.2, ox 0, oy 80 and n 2.
        double scale = Math.min((double) uw / dstWidth, (double) uh / dstHeight);
        double ox = (uw - dstWidth * scale) / 2, oy = (uh - dstHeight * scale) / 2;
        // Takes n x n samples per target pixel; scales of 1 or less take a single sample.
        int n = Math.max(1, (int) Math.ceil(scale));
        byte[] d = new byte[dstWidth * dstHeight];
        for (int dy = 0; dy < dstHeight; dy++) {
            for (int dx = 0; dx < dstWidth; dx++) {
                int sum = 0;
                for (int j = 0; j < n; j++) {
                    for (int i = 0; i < n; i++) {
                        int u = Math.min(uw - 1, (int) (ox + (dx + (i + 0.5) / n) * scale));
                        int v = Math.min(uh - 1, (int) (oy + (dy + (j + 0.5) / n) * scale));
                        // Maps upright (u, v) back to the stored frame; for r 90 it reads stored
                        // (v, height - 1 - u). Any r other than 0, 90 or 180 uses the 270 mapping.
                        int x = r == 0 ? u : r == 90 ? v : r == 180 ? width - 1 - u : width - 1 - v;
                        int y = r == 0 ? v : r == 90 ? height - 1 - u : r == 180 ? height - 1 - v : u;
                        int idx = y * rowStride + x;
                        sum += idx < s.length ? s[idx] & 0xff : 0;
                    }
                }
                // Integer mean of the n * n samples, truncated.
                d[dy * dstWidth + dx] = (byte) (sum / (n * n));
            }
        }
        put(dstBuffer, d);
    }

    private void checkNotClosed() {
        if (closed)
            throw new IllegalStateException();
    }

    // Cells whose first output is NaN hold no digit.
    private List collectDigits(float[] output, int outFeatures, int side) {
        checkNotClosed();

        List digits = new ArrayList();
        for (int fy = 0; fy < side; ++fy) {
            for (int fx = 0; fx < side; ++fx) {
                int resultOffset = (fy * side + fx) * outFeatures;
                float firstFeatureValue = output[resultOffset];
                if (!Float.isNaN(firstFeatureValue)) {
                    // Copied so each DetectedDigit owns its logits, which exclude modifies.
                    float[] features = Arrays.copyOfRange(output, resultOffset, resultOffset + outFeatures);
                    // fx and fy are the cell's column and row in the grid.
                    digits.add(new DetectedDigit(fx, fy, features));
                }
            }
        }
        return digits;
    }
}
