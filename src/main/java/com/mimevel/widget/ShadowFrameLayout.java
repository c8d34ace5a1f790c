/*
 * Draws a translucent shadow strip along the top edge of a FrameLayout, painted over its children.
 * The constructors load the shadow once and turn drawing on. onSizeChanged sizes the strip to the
 * full width and 8dp tall, and draw paints it after the normal content whenever the flag is set.
 * In edit mode, PreviewSetup.init runs before the shadow drawable is loaded.
 */
package com.mimevel.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mimevel.util.DimenUtils;
import com.mimevel.util.PreviewSetup;
import com.mimevel.util.res.DrawableIds;

public class ShadowFrameLayout extends FrameLayout {
    private Drawable shadow;
    private boolean drawShadow;

    public ShadowFrameLayout(Context context) {
        super(context);
        init();
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public ShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            PreviewSetup.init(getContext());
        }

        this.shadow = getShadow();
        setDrawShadow(true);
    }

    private Drawable getShadow() {
        Drawable d = loadDrawable(DrawableIds.Shadows.shadow_top);
        // An alpha of 68 out of 255 is roughly 27% opacity.
        d.setAlpha(68);
        return d;
    }

    private Drawable loadDrawable(int id) {
        return getContext().getResources().getDrawable(id);
    }

    /**
     * Also toggles the will-not-draw flag, so the view's own draw pass runs only while the shadow
     * is wanted.
     */
    public void setDrawShadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
        setWillNotDraw(!drawShadow);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds are reset on every size change, so the strip always spans the current width
        // from the top-left corner.
        shadow.setBounds(0, 0, w, DimenUtils.dpToPx(8.0f));
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing after super puts the shadow on top of the child views.
        super.draw(canvas);
        if (drawShadow) {
            shadow.draw(canvas);
        }
    }
}
