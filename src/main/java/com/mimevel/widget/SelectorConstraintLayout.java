/*
 * Extends ConstraintLayout with an optional selector drawable, read from a theme attribute and
 * drawn over the children across the full bounds. The overrides pass hotspot, drawable state and
 * state jumps on to that drawable, so its pressed and focused feedback follows the layout's state.
 * With no drawable in the attributes, each override behaves as ConstraintLayout alone.
 */
package com.mimevel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.game.ThemeAttrs;

public class SelectorConstraintLayout extends ConstraintLayout {
    private final Drawable selectorDrawable;

    public SelectorConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrs.selectorAttrs, 0, 0);
        selectorDrawable = a.getDrawable(ThemeAttrs.selectorAttrIndex0);
        a.recycle();

        if (selectorDrawable != null) {
            // ViewGroups skip draw by default, and clearing that flag lets the draw override run.
            // The callback lets the drawable ask this view to redraw while it changes or animates.
            setWillNotDraw(false);
            selectorDrawable.setCallback(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The selector is drawn after super.draw, so it lies on top of the children.
        super.draw(canvas);
        if (selectorDrawable != null) {
            selectorDrawable.setBounds(0, 0, getWidth(), getHeight());
            selectorDrawable.draw(canvas);
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (selectorDrawable != null) {
            selectorDrawable.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = selectorDrawable;
        if (drawable != null && drawable.isStateful()) {
            drawable.setState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (selectorDrawable != null) {
            selectorDrawable.jumpToCurrentState();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        // Accepting the selector here lets its invalidation requests, sent through the callback
        // set in the constructor, reach this view.
        return drawable == selectorDrawable || super.verifyDrawable(drawable);
    }
}
