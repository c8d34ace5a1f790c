/*
 * A LinearLayout whose on-screen x and y can be set as fractions of its own width and height
 * through float getter and setter pairs. The fractions are stored and applied again in
 * onSizeChanged, because the size is not known before the first layout. Until a size is known, the
 * position stays at 0.
 */
package com.mimevel.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FractionLinearLayout extends LinearLayout {
    private int width;
    private int height;
    private float xFraction;
    private float yFraction;

    public FractionLinearLayout(Context context) {
        super(context);
    }

    public FractionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FractionLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FractionLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stores the new size so that later fraction changes can be turned into pixels without
        // waiting for another layout.
        width = w;
        height = h;
        // Applies the stored fractions again, because a fraction set before sizing was applied as
        // position 0.
        applyXFraction();
        applyYFraction();
    }

    public float getXFraction() {
        return xFraction;
    }

    public void setXFraction(float xFraction) {
        this.xFraction = xFraction;
        applyXFraction();
    }

    public float getYFraction() {
        return yFraction;
    }

    public void setYFraction(float yFraction) {
        this.yFraction = yFraction;
        applyYFraction();
    }

    private void applyXFraction() {
        // For example, xFraction -1 with width 400 places the view at x -400, one full width to
        // the left.
        setX(width > 0 ? (xFraction * width) : 0);
    }

    private void applyYFraction() {
        setY(height > 0 ? (yFraction * height) : 0);
    }
}
