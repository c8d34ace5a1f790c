/*
 * Measures non-Space children, decides whether their widths fit side by side, and stores the
 * orientation, content size and total Space weight in fields that onLayout reads, so layout
 * depends on the latest measure pass. Horizontally, children run left to right and are vertically
 * centered, and Space children become gaps sized by weight. Vertically, children stack top to
 * bottom against the right edge. Children carry LinearLayout parameters so the weight attribute is
 * available.
 */
package com.mimevel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import logging.Logger;
import logging.LoggerFactory;

/**
 * A layout that arranges its children horizontally if they fit and vertically if they don't.
 * <p/>
 * In horizontal layout, {@link Space} children share the remaining width by their weight.
 */
public class ButtonBarLayout extends ViewGroup {
  private static final Logger logger = LoggerFactory.getLogger("ButtonBarLayout");

  private boolean horizontal;
  /**
   * Sum of the weights of visible Space children; onMeasure fills it and horizontal layout divides
   * spare width by it.
   */
  private float totalWeight;
  /**
   * Content size without padding from the last measure; the width excludes Space gaps, which get
   * whatever width is left at layout.
   */
  private int contentWidth;
  private int contentHeight;
  private final int minHeight;

  public ButtonBarLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ButtonBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray ta = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.minHeight},
        defStyleAttr, 0);
    // Zero when the attribute is unset, which disables the minimum height.
    minHeight = ta.getDimensionPixelSize(0, 0);
    ta.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    logger.debug("onMeasure(widthMeasureSpec={}, heightMeasureSpec={})", MeasureSpec.toString(widthMeasureSpec),
        MeasureSpec.toString(heightMeasureSpec));

    final int paddingH = getPaddingLeft() + getPaddingRight();
    final int paddingV = getPaddingTop() + getPaddingBottom();

    int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingH;
    int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingV;

    totalWeight = 0;
    int visibleChildren = 0;
    int totalWidth = 0;
    int totalHeight = 0;
    int maxWidth = 0;
    int maxHeight = 0;

    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      // GONE children are skipped here and in both layouts, so they take no space.
      if (child.getVisibility() == GONE) {
        continue;
      }

      if (child instanceof Space) {
        // The cast relies on checkLayoutParams accepting only LinearLayout parameters. Space
        // children are not measured here; they only add weight.
        float weight = ((LinearLayout.LayoutParams) child.getLayoutParams()).weight;
        totalWeight += weight;
        continue;
      }

      // Each child may take up to the whole inner size, so no single child measures wider than the
      // bar.
      child.measure(
          MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
          MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));

      int w = child.getMeasuredWidth();
      int h = child.getMeasuredHeight();
      visibleChildren += 1;
      totalWidth += w;
      totalHeight += h;
      maxWidth = Math.max(maxWidth, w);
      maxHeight = Math.max(maxHeight, h);
    }

    // If the children fit horizontally, lay them out horizontally. Else vertically.
    horizontal = totalWidth <= availableWidth || visibleChildren < 2;
    if (horizontal) {
      contentWidth = totalWidth;
      contentHeight = maxHeight;
    } else {
      contentWidth = maxWidth;
      contentHeight = totalHeight;
    }

    // Adjust the height if it's below the minimum
    if (minHeight > 0) {
      contentHeight = Math.max(contentHeight, minHeight);
    }

    // Total width and height
    int w = resolveSize(contentWidth + paddingH, widthMeasureSpec);
    int h = resolveSize(contentHeight + paddingV, heightMeasureSpec);

    logger.info("Layout: width={}, height={}, horizontal={}", w, h, horizontal);

    setMeasuredDimension(w, h);
  }

  private void layoutHorizontally2(int left, int top, int width, int height) {
    logger.trace("layoutHorizontally(left={}, top={}, width={}, height={})", left, top, width, height);

    // Spare width is shared among Space children in order. With 90 px and weights 1 and 2, the
    // first gets round(90*1/3)=30; then 60 remain for weight 2, so the last Space takes exactly
    // the rest and rounding loses no pixels.
    int remainingWidth = width - contentWidth;
    float remainingWeight = totalWeight;

    for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) {
        continue;
      }
      if (child instanceof Space) {
        // A Space is laid out as an empty box at the origin; its gap comes only from advancing
        // left.
        measureAndLayoutChild(child, 0, 0, 0, 0);
        float w = ((LinearLayout.LayoutParams) child.getLayoutParams()).weight;
        int d = Math.round(remainingWidth * w / remainingWeight);
        remainingWidth -= d;
        remainingWeight -= w;

        left += d;
        continue;
      }
      int childWidth = child.getMeasuredWidth();
      int childHeight = child.getMeasuredHeight();
      // Centers the child in the inner height, so a 40 px child in 48 px starts 4 px down.
      int childTop = top + Math.round((height - childHeight) * 0.5f);
      measureAndLayoutChild(child, left, childTop, childWidth, childHeight);

      left += childWidth;
    }
  }

  private void layoutVertically2(int left, int top, int width, int height) {
    logger.trace("layoutVertically(left={}, top={}, width={}, height={})", left, top, width, height);

    int right = left + width;

    for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) {
        continue;
      }
      if (child instanceof Space) {
        measureAndLayoutChild(child, 0, 0, 0, 0);
        continue;
      }
      int childWidth = child.getMeasuredWidth();
      int childHeight = child.getMeasuredHeight();
      // Right-aligns each child, so its right edge meets the inner right edge.
      measureAndLayoutChild(child, right - childWidth, top, childWidth, childHeight);

      top += childHeight;
    }
  }

  private void measureAndLayoutChild(View child, int left, int top, int w, int h) {
    // Re-measures only when the target size differs from the measured one, so Space children are
    // forced to 0 by 0 and other children keep their measure.
    if (child.getMeasuredWidth() != w || child.getMeasuredHeight() != h) {
      int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
      int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
      child.measure(widthSpec, heightSpec);
    }
    child.layout(left, top, left + w, top + h);
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  protected boolean checkLayoutParams(LayoutParams p) {
    // Accepting only LinearLayout parameters guarantees that the weight casts succeed; the
    // generateLayoutParams overrides convert anything else.
    return p instanceof LinearLayout.LayoutParams;
  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new LinearLayout.LayoutParams(getContext(), attrs);
  }

  @Override
  protected LayoutParams generateLayoutParams(LayoutParams p) {
    return new LinearLayout.LayoutParams(p);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    logger.trace("onLayout(changed={}, left={}, top={}, right={}, bottom={})", changed, l, t, r, b);

    // Computes the inner box without padding; the orientation comes from the last onMeasure.
    int left = getPaddingLeft();
    int top = getPaddingTop();
    int width = r - l - (left + getPaddingRight());
    int height = b - t - (top + getPaddingBottom());

    if (horizontal) {
      layoutHorizontally2(left, top, width, height);
    } else {
      layoutVertically2(left, top, width, height);
    }
  }
}
