/*
 * Gives a LinearLayout the same semi-transparent top-edge shadow. The drawable is loaded at
 * construction with reduced alpha. Its bounds follow the view's width at a fixed 8dp height, and
 * it is painted over the children after the normal draw. Turning the shadow off also lets the view
 * skip its own drawing.
 */
package com.mimevel.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mimevel.util.DimenUtils;
import com.mimevel.util.res.DrawableIds;

public class ShadowLinearLayout extends LinearLayout {
    private Drawable shadow;
    private boolean drawShadow;

    public ShadowLinearLayout(Context context) {
        super(context);
        init();
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        this.shadow = getShadow();
        setDrawShadow(true);
    }

    private Drawable getShadow() {
        Drawable d = loadDrawable(DrawableIds.Shadows.shadow_top);
        // The alpha of 68 out of 255 makes the shadow about 27% opaque.
        d.setAlpha(68);
        return d;
    }

    private Drawable loadDrawable(int id) {
        return getContext().getResources().getDrawable(id);
    }

    public void setDrawShadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
        // The will-not-draw flag is cleared only while the shadow is enabled, so draw below gets a
        // chance to paint it.
        setWillNotDraw(!drawShadow);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The strip starts at the top edge and is re-fitted to the width whenever the size
        // changes.
        shadow.setBounds(0, 0, w, DimenUtils.dpToPx(8.0f));
    }

    @Override
    public void draw(Canvas canvas) {
        // The shadow is painted last, so it covers the top of the children.
        super.draw(canvas);
        if (drawShadow) {
            shadow.draw(canvas);
        }
    }
}
