/*
 * Turns each frame buffer into a preview bitmap and, when a grid is found, into recognised digits
 * that are reported on the main thread. processFrame drives the pipeline: it converts the frame to
 * gray, blurs and thresholds it, inverts the result and finds the largest blob. processBlob runs
 * two Hough searches on that blob, filters and merges the lines through findLines, and asks Grid
 * to fit a grid. processGrid warps the grid to a square, cleans and normalises it, and runs the
 * digit network. All buffers and both bitmaps are allocated once in the constructor, and each
 * frame overwrites them.
 */
package com.mimevel.capture;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.animation.AccelerateDecelerateInterpolator;

import geometry.Grid;
import geometry.HoughLine;
import geometry.Point;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public final class GridDetector implements AutoCloseable {
  /**
   * Length of the preview fade-in, in milliseconds. fadeLevel maps the time elapsed within this
   * span to an alpha from 0 to 0xff.
   */
  private static final float FADEIN_MILLIS = 400f;
  private static final AccelerateDecelerateInterpolator interpolator =
      new AccelerateDecelerateInterpolator();

  private final Bitmap frameBitmap;

  private final int scale;
  private final GrayBuffer gray;
  private final GrayBuffer blurred;
  private final GrayBuffer binary;
  private final GrayBuffer source;
  private final GrayBuffer projected;
  private final GrayBuffer digits;
  private final ImageBuffer frameRgb;
  private final HoughAccumulator houghHorizontal;
  private final HoughAccumulator houghVertical;
  private final DigitNetwork network;
  private final Bitmap digitBitmap;
  private final ImageBuffer digitsRgb;
  private final StepTimer timer = new StepTimer();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final CaptureToolkit toolkit = new CaptureToolkit();

  /**
   * frameCounter counts the frames processed so far. frameId holds the current frame's number,
   * starting at 0, and tags the digits sent to the listener.
   */
  private long frameCounter;
  private long frameId;
  private long startTimeMillis;
  private boolean digitInverted = false;
  private boolean debugEnabled = false;
  private boolean debugHough = false;
  private Listener listener;

  public GridDetector(Context context, int scale, Size frameSize) {
    this.scale = scale;

    int width = frameSize.getWidth();
    int height = frameSize.getHeight();

    // Both the projected square and the digit image grow linearly with scale. For example, scale 2
    // gives 100×100 and 56×56 pixels.
    int projectedSize = 50 * scale;
    int digitSize = 28 * scale;

    frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    digitBitmap = Bitmap.createBitmap(digitSize, digitSize, Bitmap.Config.ARGB_8888);

    gray = new GrayBuffer(width, height);
    blurred = new GrayBuffer(width, height);
    binary = new GrayBuffer(width, height);

    // the blurred buffer is reused as work area for the blob
    source = blurred;
    projected = new GrayBuffer(projectedSize, projectedSize);
    digits = new GrayBuffer(digitSize, digitSize);

    frameRgb = new ImageBuffer(width, height);
    digitsRgb = new ImageBuffer(digitSize, digitSize);
    // The two accumulators share their rho settings and differ only in their theta ranges.
    houghHorizontal =
        new HoughAccumulator.Builder(width, height)
            .setThetaRange(78f, 102f)
            .setThetaScale(1.6f)
            .setRhoRange(-0.1f, 0.8f)
            .setRhoScale(0.7f)
            .build();
    houghVertical =
        new HoughAccumulator.Builder(width, height)
            .setThetaRange(-15f, 15f)
            .setThetaScale(1.6f)
            .setRhoRange(-0.1f, 0.8f)
            .setRhoScale(0.7f)
            .build();
    network = new DigitNetwork(loadNetwork(context));
  }

  /**
   * The rewind is needed because copyPixelsFromBuffer reads from the buffer's current position and
   * advances it. Without it, a later copy would start at the end of the buffer.
   */
  private void copyDigitBitmap() {
    ByteBuffer buffer = digitsRgb.buffer;
    buffer.rewind();
    digitBitmap.copyPixelsFromBuffer(buffer);
  }

  private void copyFrameBitmap() {
    ByteBuffer buffer = frameRgb.buffer;
    buffer.rewind();
    frameBitmap.copyPixelsFromBuffer(buffer);
  }

  private void drawHorizontal(HoughLine line) {
    toolkit.drawHoughLine(frameRgb, line, 0xff2196f3);
  }

  private void drawVertical(HoughLine line) {
    toolkit.drawHoughLine(frameRgb, line, 0xff2196f3);
  }

  /**
   * Returns the list unchanged when it holds at most count lines. Otherwise it sorts the caller's
   * list in place by descending weight and returns a view of its first count entries re-sorted by
   * rho, which also reorders that prefix of the backing list.
   */
  private List<HoughLine> selectStrongest(List<HoughLine> lines, final int count) {
    if (lines.size() <= count) {
      return lines;
    }
    final Comparator<HoughLine> byWeight =
        Comparator.comparingDouble(HoughLine::weight).reversed();
    lines.sort(byWeight);
    List<HoughLine> strongest = lines.subList(0, count);
    strongest.sort(Comparator.comparingDouble(HoughLine::rho));
    return strongest;
  }

  private NetworkData loadNetwork(Context context) {
    AssetManager assetManager = context.getAssets();
    try (InputStream inputStream =
        assetManager.open("net_9881_1.81720205489_294040_0.117769061651.dat")) {
      return NetworkData.read(
          new DataInputStream(new BufferedInputStream(inputStream, 16384)));
    } catch (IOException e) {
      throw new IllegalStateException("Error loading network", e);
    }
  }

  /**
   * Averages rho and theta by weight and sums the weights. For example, rho 10 with weight 1 and
   * rho 20 with weight 3 gives rho 17.5 and weight 4.
   */
  private HoughLine mergeLines(HoughLine line1, HoughLine line2) {
    float weight1 = line1.weight();
    float weight2 = line2.weight();
    float totalWeight = weight1 + weight2;

    float avgRho = (line1.rho() * weight1 + line2.rho() * weight2) / totalWeight;
    float avgTheta = (line1.theta() * weight1 + line2.theta() * weight2) / totalWeight;

    return new HoughLine(avgTheta, avgRho, totalWeight);
  }

  /**
   * Expects lines sorted by rho. Each line is compared with the running merged line, not with its
   * raw neighbour. With maxDistance 13 and equal weights, rho 10 and 18 merge to 14, and then rho
   * 30 stays separate because 16 exceeds 13.
   */
  private List<HoughLine> mergeCloseLines(List<HoughLine> input, float maxDistance) {
    List<HoughLine> fused = new ArrayList<>();
    HoughLine current = null;
    for (HoughLine line : input) {
      if (current == null) {
        current = line;
      } else {
        if (Math.abs(current.rho() - line.rho()) <= maxDistance) {
          current = mergeLines(current, line);
        } else {
          fused.add(current);
          current = line;
        }
      }
    }
    if (current != null) {
      fused.add(current);
    }
    return fused;
  }

  /**
   * Draws the outline three times: once as is, once moved one pixel inward at each corner and once
   * moved one pixel outward, which gives a three-pixel-wide border.
   */
  private void drawGrid(Grid grid) {
    drawQuad(grid.topLeft, grid.topRight, grid.bottomLeft, grid.bottomRight);
    drawQuad(
        grid.topLeft.translate(1.0, 1.0),
        grid.topRight.translate(-1.0, 1.0),
        grid.bottomLeft.translate(1.0, -1.0),
        grid.bottomRight.translate(-1.0, -1.0));
    drawQuad(
        grid.topLeft.translate(-1.0, -1.0),
        grid.topRight.translate(1.0, -1.0),
        grid.bottomLeft.translate(-1.0, 1.0),
        grid.bottomRight.translate(1.0, 1.0));
  }

  private void drawQuad(Point tl, Point tr, Point bl, Point br) {
    toolkit.drawLineBetween(frameRgb, tl, tr, 0xffe64a19);
    toolkit.drawLineBetween(frameRgb, tr, br, 0xffe64a19);
    toolkit.drawLineBetween(frameRgb, br, bl, 0xffe64a19);
    toolkit.drawLineBetween(frameRgb, bl, tl, 0xffe64a19);
  }

  /**
   * Draws the grid on the preview, then warps binary within the grid corners into the square
   * projected buffer. It removes specks, normalises the cells into digits, shows them in
   * digitBitmap and classifies them. The listener is notified only when some digits are found.
   */
  private void processGrid(Grid grid) {
    drawGrid(grid);

    toolkit.applyMask(source, binary);
    timer.mark("clear blob");

    toolkit.projectiveMap(
        binary, projected, grid.topLeft, grid.topRight, grid.bottomLeft, grid.bottomRight);
    timer.mark("projective mapping");

    toolkit.despeckle(projected, 25);
    timer.mark("despeckle");

    toolkit.normalizeDigits(projected, digits, scale);
    timer.mark("normalize digits");

    toolkit.grayToRgba(digits, digitsRgb, 0xff + 0, digitInverted);
    timer.mark("gray to rgb normalized");

    copyDigitBitmap();
    timer.mark("normalized output sent");

    List foundDigits = toolkit.detectDigits(digits, network, scale);
    timer.mark("detect digits");

    if (!foundDigits.isEmpty()) {
      // Posting to the main looper delivers the result on the UI thread. The frame id lets the
      // listener match the digits to the frame that produced them.
      handler.post(new DigitsNotifier(foundDigits, frameId));
    }
  }

  /**
   * Frame 0 restarts the fade clock and returns 0. Later frames return round(0xff ×
   * interpolation): 200 ms out of 400 gives an interpolation of 0.5 and an alpha of 128. From 400
   * ms on the result is 0xff.
   */
  private int fadeLevel() {
    long time = System.currentTimeMillis();
    if (frameId == 0) {
      startTimeMillis = time;
      return 0;
    }
    float timeTotal = time - startTimeMillis;
    if (timeTotal >= FADEIN_MILLIS) {
      return 0xff;
    }
    float factor = interpolator.getInterpolation(timeTotal / FADEIN_MILLIS);
    return Math.round(0xff * factor);
  }

  /**
   * Copies the largest blob from binary into source and runs both Hough searches on that copy. A
   * grid is then fitted to the filtered lines and, if one is found, processed further.
   */
  private void processBlob(Blob blob) {
    toolkit.copyBlob(binary, source, blob);
    timer.mark("copy blob");

    if (debugEnabled) {
      toolkit.renderGrayOnRgba(source, frameRgb, 0xff388e3c, false);
      timer.mark("render blob");
    }

    List<HoughLine> houghHor =
        findLines(toolkit.findHoughLines(source, houghHorizontal, 0.35f, 30));
    timer.mark("hough horizontal");
    List<HoughLine> houghVer =
        findLines(toolkit.findHoughLines(source, houghVertical, 0.35f, 30));
    timer.mark("hough vertical");

    if (debugEnabled) {
      houghHor.forEach(this::drawHorizontal);
      timer.mark("draw lines horizontal");
      houghVer.forEach(this::drawVertical);
      timer.mark("draw lines vertical");
    }

    // A null result means no grid was fitted, and then this frame yields no digits.
    Grid grid = Grid.find(houghHor, houghVer, scale);
    timer.mark("find grid");

    if (grid != null) {
      processGrid(grid);
    }

    // The accumulators are rendered only when both debug flags are set. They are drawn last, on
    // top of everything else in frameRgb.
    if (debugEnabled && debugHough) {
      toolkit.renderHoughLines(houghHorizontal, frameRgb, 0.025f);
      timer.mark("render hough horizontal");

      toolkit.renderHoughLines(houghVertical, frameRgb, 0.975f);
      timer.mark("render hough vertical");
    }
  }

  /**
   * Picks the heaviest line whose rho lies within the closed range. On a tie the earlier line is
   * kept, and an empty range throws.
   */
  private HoughLine strongestInRange(List<HoughLine> lines, float posFrom, float posTo) {
    HoughLine maxStrength = null;
    for (HoughLine line : lines) {
      float rho = line.rho();
      if (rho >= posFrom && rho <= posTo) {
        if (maxStrength == null || line.weight() > maxStrength.weight()) {
          maxStrength = line;
        }
      }
    }
    if (maxStrength == null) {
      throw new IllegalStateException();
    }
    return maxStrength;
  }

  // Keeps the lines whose angle is close to the straight line fitted through the strongest
  // lines near both ends of the (sorted) list.
  private List<HoughLine> keepNearFitted(List<HoughLine> lines, float distanceThreshold) {
    if (lines.size() <= 2) {
      return lines;
    }

    float firstPos = lines.get(0).rho();
    float lastPos = lines.get(lines.size() - 1).rho();

    // Each end window spans 30% of the rho range; for example, rho from 0 to 100 gives windows
    // 0–30 and 70–100. Each window contains an end line, so strongestInRange always finds a line
    // here.
    float windowSize = (lastPos - firstPos) * 0.3f;
    HoughLine alpha = strongestInRange(lines, firstPos, firstPos + windowSize);
    HoughLine beta = strongestInRange(lines, lastPos - windowSize, lastPos);

    // k and q describe theta as a linear function of rho through the two anchor lines. A line is
    // kept when its theta is within the threshold of that prediction.
    float k = (beta.theta() - alpha.theta()) / (beta.rho() - alpha.rho());
    float q = alpha.theta() - k * alpha.rho();

    List<HoughLine> nearFitted = new ArrayList<>();
    for (HoughLine line : lines) {
      final float expectedTheta = k * line.rho() + q;
      final float distance = Math.abs(line.theta() - expectedTheta);
      if (distance <= distanceThreshold) {
        nearFitted.add(line);
      }
    }
    return nearFitted;
  }

  /**
   * Sorts by rho first, because keepNearFitted and mergeCloseLines both rely on that order. It
   * then drops off-trend lines, merges near duplicates and keeps at most 12 lines.
   */
  private List<HoughLine> findLines(List<HoughLine> lines) {
    lines.sort(Comparator.comparingDouble(HoughLine::rho));
    List<HoughLine> s1 = keepNearFitted(lines, 0.02617994f);
    float s =
        (float)
            Math.sqrt(
                source.width * source.width
                    + source.height * source.height);
    // The merge distance is one sixtieth of the image diagonal. For example, 640×480 gives a
    // diagonal of 800 and a distance of about 13.3.
    float mergeDistance = s / 60f;
    List<HoughLine> s2 = mergeCloseLines(s1, mergeDistance);
    return selectStrongest(s2, 12);
  }

  public void setListener(Listener listener) {
    // Null is rejected, so once a listener is set it can be replaced but not cleared.
    this.listener = Objects.requireNonNull(listener);
  }

  public Bitmap getFrameBitmap() {
    return frameBitmap;
  }

  public void setDigitInverted(boolean inverted) {
    this.digitInverted = inverted;
  }

  public void setDebugHough(boolean on) {
    this.debugHough = on;
  }

  public void toggleDebug() {
    this.debugEnabled = !debugEnabled;
  }

  public void processFrame(
      ByteBuffer buffer, int rotation, int width, int height, int rowStride) {
    // The post-increment makes the first frame id 0, which fadeLevel uses to restart the fade.
    frameId = frameCounter++;
    timer.start();

    toolkit.yToGray(buffer, width, height, rowStride, gray, rotation);
    timer.mark("y to gray");

    // The blur border scales with image width. For example, 640 pixels gives round(5.33) = 5.
    int border = Math.round(gray.width / 120f);
    toolkit.blur(gray, blurred, border, 0f);
    timer.mark("blur");

    // Reads both gray and blurred, so the blur must run first. After this step blurred is no
    // longer read here, and it can serve as source.
    toolkit.adaptiveThreshold(gray, blurred, binary);
    timer.mark("adaptive threshold");

    toolkit.invertGrayInPlace(binary);
    timer.mark("invert threshold");

    // Debug mode previews the binary image instead of the gray one, with the same fade-in alpha.
    if (debugEnabled) {
      toolkit.grayToRgba(binary, frameRgb, fadeLevel(), true);
    } else {
      toolkit.grayToRgba(gray, frameRgb, fadeLevel(), false);
    }
    timer.mark("gray to rgb");

    Blob largestBlob = toolkit.findLargestBlob(binary);
    timer.mark("largest blob");

    int frameSpace = binary.area();
    int blobSpace = largestBlob.size;
    // Only blobs larger than 1/80 and smaller than 1/8 of the frame are processed. A 640×480 frame
    // has 307200 pixels, which gives limits of 3840 and 38400.
    if (blobSpace > frameSpace / 80 && blobSpace < frameSpace / 8) {
      processBlob(largestBlob);
    }

    // Runs on every frame, whether or not a grid was found, so frameBitmap is refreshed with the
    // latest preview and overlays.
    copyFrameBitmap();
    timer.mark("output sent");
    timer.stop();
  }

  @Override
  public void close() {
    toolkit.close();
  }

  public Bitmap getDigitBitmap() {
    return digitBitmap;
  }

  public interface Listener {

    void onDigits(List digits, long frameId);
  }

  /**
   * Carries one frame's result to the main thread. listener is read when the task runs, so the
   * latest listener set at that point receives the result. Nothing happens if no listener has been
   * set.
   */
  private class DigitsNotifier implements Runnable {
    private final List digits;
    private final long frameId;

    public DigitsNotifier(List digits, long frameId) {
      this.digits = digits;
      this.frameId = frameId;
    }

    @Override
    public void run() {
      if (listener != null) {
        listener.onDigits(digits, frameId);
      }
    }
  }
}
