/*
 * Arranges the visible children as cells of one shared size. The cells are either stacked in one
 * column or placed two per row, with an odd last child centred beneath the pairs. onMeasure
 * measures every child without limits and computes the size of both arrangements. It picks one
 * with isBetterFit and stores the choice, the cell size and the content size in fields. onLayout
 * reads those fields, so it depends on a measure pass having run first. Both passes skip GONE
 * children through one reused list.
 */
package com.mimevel.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.game.DimenIds;
import logging.Logger;
import logging.LoggerFactory;

public class NavButtonsLayout extends ViewGroup {
    private static final Logger log = LoggerFactory.getLogger("NavButtonsLayout");

    /**
     * A reused spec with no limit, so each child reports its natural size during onMeasure.
     */
    private static final int unspecifiedMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    /**
     * The gap between the two cells of a row, rounded from the sum of the margin and gap dimension
     * resources; verticalSpacing is built the same way for the gap between rows.
     */
    private final int horizontalSpacing;
    private final int verticalSpacing;
    /**
     * getPresentChildren clears and refills this list on every call, so its contents hold only
     * until the next measure or layout pass.
     */
    private final List<View> presentChildren = new ArrayList<>();

    /**
     * onMeasure writes these fields and onLayout reads them: the size every child is laid out at,
     * the total size of the chosen arrangement, and whether the single column was picked.
     */
    private int cellWidth;
    private int cellHeight;
    private int contentWidth;
    private int contentHeight;
    private boolean vertical;

    public NavButtonsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavButtonsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        float hMargin = resources.getDimension(DimenIds.horizontalMargin);
        float hGap = resources.getDimension(DimenIds.horizontalGap);
        horizontalSpacing = Math.round(hMargin + hGap);

        float vMargin = resources.getDimension(DimenIds.verticalMargin);
        float vGap = resources.getDimension(DimenIds.verticalGap);
        verticalSpacing = Math.round(vMargin + vGap);
    }

    // Prefers the single column when only it fits, or when it scales at least as well as the two-column grid.
    private boolean isBetterFit(int width, int height, int verticalWidth, int verticalHeight, int scalableWidth, int scalableHeight) {
        final boolean verticalFit = verticalWidth <= width && verticalHeight <= height;
        final boolean scalableFit = scalableWidth <= width && scalableHeight <= height;

        if (verticalFit && !scalableFit) {
            return true;
        }

        if (!verticalFit && scalableFit) {
            return false;
        }

        // This line is reached when both arrangements fit or neither does. Each ratio is how far
        // that arrangement could scale into the space, limited by its tighter axis. Example: in a
        // 400x400 space, a 100x240 column gives min(4.0, 1.67) = 1.67 and a 220x140 grid gives
        // min(1.82, 2.86) = 1.82, so the grid wins.
        final float verticalRatio = Math.min(width / (float) verticalWidth, height / (float) verticalHeight);
        final float scalableRatio = Math.min(width / (float) scalableWidth, height / (float) scalableHeight);

        return verticalRatio >= scalableRatio;
    }

    /**
     * A child whose measured size differs from the cell is measured again with EXACTLY specs, so
     * every child fills the same cell size. Children already at that size skip the extra measure.
     */
    private void layoutChild(View child, int left, int top, int width, int height) {
        if (child.getMeasuredWidth() != width || child.getMeasuredHeight() != height) {
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
        }
        child.layout(left, top, left + width, top + height);
    }

    private void layoutVertically(List<View> children, int left, int top) {
        for (View child : children) {
            layoutChild(child, left, top, cellWidth, cellHeight);
            top += cellHeight + verticalSpacing;
        }
    }

    private void layoutPairs(List<View> children, int left, int top) {
        int n = children.size();
        // The loop stops before n - 1, so with an odd count the last child is left for the centred
        // row below.
        for (int i = 0; i < n - 1; i += 2) {
            View child1 = children.get(i);
            View child2 = children.get(i + 1);
            layoutChild(child1, left, top, cellWidth, cellHeight);
            layoutChild(child2, left + cellWidth + horizontalSpacing, top, cellWidth, cellHeight);
            top += cellHeight + verticalSpacing;
        }

        if ((n & 1) == 1) {
            View child = children.get(n - 1);
            // The lone child shifts by half a cell plus half a gap so it sits centred under the
            // pairs. Example: cellWidth 100 and spacing 20 give a 220-wide row and an offset of
            // 60, so the child spans 60 to 160 and is centred at 110.
            left += (cellWidth + horizontalSpacing) / 2;
            layoutChild(child, left, top, cellWidth, cellHeight);
        }
    }

    private List<View> getPresentChildren() {
        List<View> result = this.presentChildren;
        result.clear();
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                result.add(child);
            }
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        List<View> children = getPresentChildren();
        if (children.isEmpty()) {
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int clientWidth = right - left - paddingLeft - paddingRight;
        int clientHeight = bottom - top - paddingTop - paddingBottom;

        // The content block is centred inside the padded area, using the content size that
        // onMeasure stored.
        int contentLeft = paddingLeft + (clientWidth - contentWidth) / 2;
        int contentTop = paddingTop + (clientHeight - contentHeight) / 2;

        if (vertical) {
            layoutVertically(children, contentLeft, contentTop);
        } else {
            layoutPairs(children, contentLeft, contentTop);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        log.info("onMeasure(widthMeasureSpec={}, heightMeasureSpec={})",
                MeasureSpec.toString(widthMeasureSpec), MeasureSpec.toString(heightMeasureSpec));

        List<View> children = getPresentChildren();
        if (children.isEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED spec counts as unbounded, so both arrangements fit on that axis.
        final int clientWidth = (widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize) - getPaddingLeft() - getPaddingRight();

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int clientHeight = (heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : heightSize) - getPaddingTop() - getPaddingBottom();

        int maxChildWidth = 0;
        int maxChildHeight = 0;
        for (View child : children) {
            // Each child is measured without limits to find the largest natural width and height;
            // these set the cell size for either arrangement.
            child.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
            maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }

        // Example: 5 children of at most 100x40, with vertical spacing 10 and horizontal spacing
        // 20, give a 100x240 column and a 3-row grid of 220x140.
        int childCount = children.size();
        int verticalWidth = maxChildWidth;
        int verticalHeight = childCount * maxChildHeight + (childCount - 1) * verticalSpacing;
        int rows = (childCount + 1) / 2;
        int scalableWidth = 2 * maxChildWidth + horizontalSpacing;
        int scalableHeight = rows * maxChildHeight + (rows - 1) * verticalSpacing;

        vertical = isBetterFit(clientWidth, clientHeight, verticalWidth, verticalHeight, scalableWidth, scalableHeight);
        // When the chosen arrangement does not fit, the cells shrink to share the space left after
        // spacing. Otherwise they keep the size of the largest child.
        if (vertical) {
            cellWidth = Math.min(maxChildWidth, clientWidth);
            cellHeight = Math.min(maxChildHeight, (clientHeight - (childCount - 1) * verticalSpacing) / childCount);
            contentWidth = cellWidth;
            contentHeight = (childCount * cellHeight) + ((childCount - 1) * verticalSpacing);
        } else {
            cellWidth = Math.min(maxChildWidth, (clientWidth - horizontalSpacing) / 2);
            cellHeight = Math.min(maxChildHeight, (clientHeight - (rows - 1) * verticalSpacing) / rows);
            contentWidth = (2 * cellWidth) + horizontalSpacing;
            contentHeight = (rows * cellHeight) + ((rows - 1) * verticalSpacing);
        }

        // resolveSize fits the content size to the parent's spec. An EXACTLY spec can leave extra
        // room, which onLayout absorbs by centring.
        int measuredWidth = resolveSize(contentWidth, widthMeasureSpec);
        int measuredHeight = resolveSize(contentHeight, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
