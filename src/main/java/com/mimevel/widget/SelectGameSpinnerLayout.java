/*
 * Lays out exactly two children side by side at the full height: a spinner first and a variant
 * view second. When one of them is GONE, only the other is laid out. All measuring and placing
 * happen in onLayout, and any other child count throws IllegalStateException. When the pair is too
 * wide, the width is split so the variant never takes more than half.
 */
package com.mimevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SelectGameSpinnerLayout extends ViewGroup {
    public SelectGameSpinnerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void layoutPair(View spinner, View variant, int width, int height) {
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        spinner.measure(widthSpec, heightSpec);
        variant.measure(widthSpec, heightSpec);

        int spinnerWidth = spinner.getMeasuredWidth();
        int variantWidth = variant.getMeasuredWidth();

        // When the two natural widths don't fit together, the variant gets at most half the width
        // and the spinner takes the rest. Example: width 300 with widths 220 and 180 gives 150
        // each, while a 100-wide variant keeps 100 and the spinner gets 200.
        if (spinnerWidth + variantWidth > width) {
            variantWidth = Math.min(variantWidth, width / 2);
            spinnerWidth = width - variantWidth;

            spinner.measure(
                    MeasureSpec.makeMeasureSpec(spinnerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            variant.measure(
                    MeasureSpec.makeMeasureSpec(variantWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        spinner.layout(0, 0, spinnerWidth, height);
        variant.layout(spinnerWidth, 0, spinnerWidth + variantWidth, height);
    }

    private void layoutSingle(View child, int width, int height) {
        // If both children are GONE, onLayout passes the variant here and nothing is laid out.
        if (child.getVisibility() == GONE) {
            return;
        }

        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        child.measure(widthSpec, heightSpec);

        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        // The single child sits at the top-left corner at its own measured size and is not
        // stretched to the full width.
        child.layout(0, 0, childWidth, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() != 2) {
            throw new IllegalStateException();
        }

        int width = r - l;
        int height = b - t;
        View spinner = getChildAt(0);
        View variant = getChildAt(1);

        if (spinner.getVisibility() == GONE) {
            layoutSingle(variant, width, height);
        } else if (variant.getVisibility() == GONE) {
            layoutSingle(spinner, width, height);
        } else {
            layoutPair(spinner, variant, width, height);
        }
    }
}
