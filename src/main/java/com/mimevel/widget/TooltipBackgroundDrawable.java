/*
 * Draws a tooltip background whose fill colour follows the view's state while keeping any alpha
 * set on it. The paint starts with the list's default colour. onStateChange swaps in the colour
 * for the new state and reapplies the stored alpha, because setting a colour on a Paint also
 * replaces its alpha.
 */
package com.mimevel.widget;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle filled with the colour of a ColorStateList for the current state. Its
 * outline is the same rounded rectangle, so a view can clip its children to it.
 */
public class TooltipBackgroundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final ColorStateList color;
    private final float cornerRadius;
    /**
     * -1 means setAlpha was never called, so the colour's own alpha is left as it is.
     */
    private int alpha = -1;

    public TooltipBackgroundDrawable(ColorStateList color, float cornerRadius) {
        this.color = color;
        this.cornerRadius = cornerRadius;
        paint.setColor(color.getDefaultColor());
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void getOutline(Outline outline) {
        outline.setRoundRect(getBounds(), cornerRadius);
    }

    @Override
    public boolean isStateful() {
        return color.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int newColor = color.getColorForState(state, color.getDefaultColor());
        // If the colour is unchanged there is no redraw, and returning false tells the framework
        // nothing visible changed.
        if (newColor == paint.getColor()) {
            return false;
        }
        paint.setColor(newColor);
        if (alpha >= 0) {
            paint.setAlpha(alpha);
        }
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave pixels of the bounds undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
