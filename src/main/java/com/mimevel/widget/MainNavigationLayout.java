/*
 * Stacks exactly two children vertically and centers each one horizontally within the padding.
 * onMeasure measures the first child at its natural height and lets the second use at most the
 * height that is left. onLayout then shares any spare vertical space: 40% goes above the first
 * child and about 20% goes between the two children. onLayout reads both children without checking
 * their count, so it relies on onMeasure having rejected any other number of children.
 */
package com.mimevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MainNavigationLayout extends ViewGroup {

    public MainNavigationLayout(Context context) {
        super(context);
    }

    public MainNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainNavigationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainNavigationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The base call sets this view's own measured size from the specs. The remaining-height
        // step below reads that size, so this call must come first.
        super.onMeasure(widthSpec, heightSpec);

        // Any child count other than two is rejected here, before either child is read.
        if (getChildCount()!=2) {
            throw new IllegalStateException();
        }

        View children0 = getChildAt(0);
        View children1 = getChildAt(1);

        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        int children0WSpec = getChildMeasureSpec(widthSpec, paddingH, children0.getLayoutParams().width);
        // An UNSPECIFIED height lets the first child take whatever height it asks for.
        int children0HSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        children0.measure(children0WSpec, children0HSpec);

        // For example, a 1000px parent with 40px of vertical padding and a 300px first child
        // leaves 660px. The result is clamped at 0 when the first child overflows.
        int remainingHeight = Math.max(0, getMeasuredHeight() - paddingV - children0.getMeasuredHeight());

        int children1WSpec = getChildMeasureSpec(widthSpec, paddingH, children1.getLayoutParams().width);
        int children1HSpec = MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST);
        children1.measure(children1WSpec, children1HSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View children0 = getChildAt(0);
        View children1 = getChildAt(1);

        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        int width = right - left - paddingH;

        // For example, 200px of spare space gives margin0V = 80 and margin1V = round(39.999998) =
        // 40, which leaves about 80px below the second child. If the children overflow, both
        // margins are 0.
        int spareV = bottom - top - paddingV - (children0.getMeasuredHeight() + children1.getMeasuredHeight());
        int margin0V = spareV > 0 ? Math.round(spareV * 0.4f) : 0;
        int margin1V = spareV > 0 ? Math.round(spareV * 0.19999999f) : 0;

        // Integer division drops the odd pixel, so the child sits at most 1px left of true center.
        int children0H = getPaddingLeft() + (width - children0.getMeasuredWidth()) / 2;
        int children0V = getPaddingTop() + margin0V;

        layoutChild(children0, children0H, children0V);

        int children1H = getPaddingLeft() + (width - children1.getMeasuredWidth()) / 2;
        int children1V = children0V + children0.getMeasuredHeight() + margin1V;

        layoutChild(children1, children1H, children1V);
    }

    /**
     * Places the child at its measured size with its top-left corner at the given point.
     */
    private void layoutChild(View child, int left, int top) {
        child.layout(left, top, left+child.getMeasuredWidth(), top+child.getMeasuredHeight());
    }
}
