/*
 * Positions exactly four children: a top frame shaped by the camera aspect, two equal squares
 * beside it (landscape) or below it (portrait), and an optional controls view. onLayout finds the
 * children once and clears four bounds rectangles. It then fills them in an orientation-specific
 * helper working from the inner top-left, shifts them by padding, and lays out each child,
 * re-measuring it exactly when its size differs. The setters request a new layout only when a
 * value changes.
 */
package com.mimevel.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.game.DimenIds;
import app.game.ViewIds;

/**
 * Lays out a frame sized by the camera aspect ratio, two square views next to or below it and
 * optional controls, in landscape or portrait depending on the available space.
 */
public class CaptureLayout extends ViewGroup {
  private FrameLayout topFrame;
  private FrameLayout bottomFrame;
  private MimevelPuzzleView puzzleView;
  private View controlsView;

  // Aspect ratio of the camera image
  private float cameraAspect = 1;

  /**
   * Only landscape uses it, to move the controls to the left side.
   */
  private boolean leftHandedMode = false;

  /**
   * The rectangles are reused on every layout; controlsBounds stays empty when the controls are
   * GONE.
   */
  private final Rect topFrameBounds = new Rect();
  private final Rect bottomFrameBounds = new Rect();
  private final Rect puzzleBounds = new Rect();
  private final Rect controlsBounds = new Rect();

  private final int spacing;

  public CaptureLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CaptureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    spacing = context.getResources().getDimensionPixelSize(DimenIds.captureSpacing);
  }

  /**
   * This runs once. The cast targets require the four ids to name a FrameLayout, a FrameLayout, an
   * MimevelPuzzleView and the controls.
   */
  private void findChildViews() {
    if (topFrame != null) {
      return;
    }

    // Requires exactly four children before any lookup or cast.
    if (getChildCount() != 4) {
      throw new IllegalStateException();
    }

    topFrame = (FrameLayout) findViewById(ViewIds.captureContainer);
    bottomFrame = (FrameLayout) findViewById(ViewIds.secondaryContainer);
    puzzleView = (MimevelPuzzleView) findViewById(ViewIds.puzzleView);
    controlsView = findViewById(ViewIds.capture_controls);
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof ViewGroup.MarginLayoutParams;
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new ViewGroup.MarginLayoutParams(getContext(), attrs);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return new ViewGroup.MarginLayoutParams(p);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    findChildViews();
    // Cleared first so that bounds from an earlier pass, such as controls now GONE, do not carry
    // over.
    topFrameBounds.setEmpty();
    bottomFrameBounds.setEmpty();
    puzzleBounds.setEmpty();
    controlsBounds.setEmpty();

    final int pl = getPaddingLeft();
    final int pr = getPaddingRight();
    final int pt = getPaddingTop();
    final int pb = getPaddingBottom();

    int width = right - left - pl - pr;
    int height = bottom - top - pt - pb;

    // A square inner area counts as landscape.
    if (width >= height) {
      layoutLandscape(width, height);
    } else {
      layoutPortrait(width, height);
    }

    // The helpers place everything from 0,0, so padding is added once here for all four
    // rectangles.
    offsetAll(pl, pt);

    layoutChild(topFrame, topFrameBounds);
    layoutChild(bottomFrame, bottomFrameBounds);
    layoutChild(puzzleView, puzzleBounds);
    layoutChild(controlsView, controlsBounds);
  }

  private void measureControls(int maxWidth, int maxHeight) {
    if (controlsView.getVisibility() == GONE) {
      return;
    }

    LayoutParams lp = controlsView.getLayoutParams();

    int ws, hs;
    // A fixed size in the layout parameters is used exactly; negative values such as WRAP_CONTENT
    // or MATCH_PARENT become an upper bound of the inner size.
    if (lp.width >= 0) {
      ws = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
    } else {
      ws = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
    }

    if (lp.height >= 0) {
      hs = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
    } else {
      hs = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
    }

    controlsView.measure(ws, hs);
    // Only the size is set here; the layout helpers position the rectangle afterwards.
    controlsBounds.set(0, 0, controlsView.getMeasuredWidth(), controlsView.getMeasuredHeight());
  }

  private void layoutChild(View child, Rect bounds) {
    if (child == null || child.getVisibility() == GONE) {
      return;
    }

    // Re-measures exactly only when the measured size differs from the computed bounds.
    if (child.getMeasuredWidth() != bounds.width() || child.getMeasuredHeight() != bounds.height()) {
      int widthSpec = MeasureSpec.makeMeasureSpec(bounds.width(), MeasureSpec.EXACTLY);
      int heightSpec = MeasureSpec.makeMeasureSpec(bounds.height(), MeasureSpec.EXACTLY);
      child.measure(widthSpec, heightSpec);
    }

    child.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
  }

  private void layoutLandscape(int width, int height) {
    measureControls(width, height);

    // At first the frame fills the full height at the camera aspect, and each square takes half
    // the height less the spacing.
    int puzzleWidth = Math.round(height * cameraAspect);
    int frameSide = (height - spacing) / 2;
    int availableWidth = controlsBounds.isEmpty() ? width : width - (controlsBounds.width() + spacing);
    int frameHeight;
    // On overflow, side s is solved from W = s + spacing + a(2s + spacing), so a frame of height
    // 2s+spacing keeps aspect a. For example, W 730, spacing 20 and a 1.5 give s 170, a frame
    // width of 540 and a height of 360.
    if (puzzleWidth + spacing + frameSide > availableWidth) {
      float inverseAspect = 1f / cameraAspect;
      frameSide = Math.round((availableWidth * inverseAspect - (1 + inverseAspect) * spacing) / (2 + inverseAspect));
      // The frame width takes the remainder, so rounding cannot push the total past
      // availableWidth.
      puzzleWidth = availableWidth - frameSide - spacing;
      frameHeight = frameSide * 2 + spacing;
    } else {
      frameHeight = height;
    }

    topFrameBounds.set(0, 0, puzzleWidth, frameHeight);
    bottomFrameBounds.set(0, 0, frameSide, frameSide);
    puzzleBounds.set(0, 0, frameSide, frameSide);

    // The first square sits at the frame's top-right, and the puzzle view is placed below it,
    // bottom-aligned with the frame.
    bottomFrameBounds.offset(topFrameBounds.width() + spacing, 0);

    puzzleBounds.offset(topFrameBounds.width() + spacing,
        topFrameBounds.height() - puzzleBounds.height());

    if (!controlsBounds.isEmpty()) {
      // Controls are centered vertically against the frame.
      int top = Math.round((topFrameBounds.height() - controlsBounds.height()) * .5f);
      if (leftHandedMode) {
        // Left-handed: everything shifts right to free a column, then the controls move to x 0.
        offsetAll(controlsBounds.width() + spacing, 0);
        controlsBounds.offsetTo(0, top);
      } else {
        controlsBounds.offset(puzzleBounds.right + spacing, top);
      }
    }

    // Spare width centers the group horizontally; empty controls bounds have right 0 and do not
    // count.
    int d = width - Math.max(puzzleBounds.right, controlsBounds.right);
    if (d > 0) {
      offsetAll(Math.round(d * .5f), 0);
    }

    // Centers vertically when the frame was shrunk below the full height.
    if (topFrameBounds.height() < height) {
      offsetAll(0, Math.round((height - topFrameBounds.height()) * .5f));
    }
  }

  private void layoutPortrait(int width, int height) {
    measureControls(width, height);

    // Portrait mirrors landscape: the frame spans the full width and the two squares sit side by
    // side below it.
    int puzzleHeight = Math.round(width / cameraAspect);
    int frameSide = (width - spacing) / 2;
    int availableHeight = controlsBounds.isEmpty() ? height : height - (controlsBounds.height() + spacing);
    int frameWidth;
    // Solves H = s + spacing + (2s + spacing)/a for s, which gives s = (H*a -
    // (1+a)*spacing)/(2+a).
    if (puzzleHeight + spacing + frameSide > availableHeight) {
      frameSide = Math.round((availableHeight * cameraAspect - (1 + cameraAspect) * spacing) / (2 + cameraAspect));
      puzzleHeight = availableHeight - frameSide - spacing;
      frameWidth = frameSide * 2 + spacing;
    } else {
      frameWidth = width;
    }

    topFrameBounds.set(0, 0, frameWidth, puzzleHeight);
    bottomFrameBounds.set(0, 0, frameSide, frameSide);
    puzzleBounds.set(0, 0, frameSide, frameSide);

    bottomFrameBounds.offset(0, topFrameBounds.height() + spacing);

    puzzleBounds.offset(topFrameBounds.width() - puzzleBounds.width(),
        topFrameBounds.height() + spacing);

    if (!controlsBounds.isEmpty()) {
      // Centers the controls horizontally below the squares.
      int left = Math.round((topFrameBounds.width() - controlsBounds.width()) * .5f);
      controlsBounds.offset(left, puzzleBounds.bottom + spacing);
    }

    int d = height - Math.max(puzzleBounds.bottom, controlsBounds.bottom);
    if (d > 0) {
      // Only a quarter of the spare height goes above, and the rest stays below.
      offsetAll(0, Math.round(d * .25f));
    }

    if (topFrameBounds.width() < width) {
      offsetAll(Math.round((width - topFrameBounds.width()) * .5f), 0);
    }
  }

  private void offsetAll(int dx, int dy) {
    topFrameBounds.offset(dx, dy);
    bottomFrameBounds.offset(dx, dy);
    puzzleBounds.offset(dx, dy);
    controlsBounds.offset(dx, dy);
  }

  public void setLeftHandedMode(boolean leftHandedMode) {
    if (this.leftHandedMode == leftHandedMode) {
      return;
    }

    this.leftHandedMode = leftHandedMode;
    requestLayout();
  }

  public void setCameraAspect(float cameraAspect) {
    // An unchanged value returns early, as in setLeftHandedMode, so no layout is requested.
    if (this.cameraAspect == cameraAspect) {
      return;
    }

    this.cameraAspect = cameraAspect;
    requestLayout();
  }
}
