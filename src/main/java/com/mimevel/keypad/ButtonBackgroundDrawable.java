/*
 * Paints a keypad button's background as a circle centred in the bounds, with an animated
 * press-tint circle and a touch ripple drawn over it. onStateChange turns the state set into five
 * flags. When any flag differs from the stored ones, the update helpers compare the new press flag
 * with the stored one to detect a press starting or ending, and only then are the flags saved.
 * Three property animators drive the fill color, the circle scale and the press tint, and each one
 * invalidates the drawable when its value changes. onBoundsChange sets the base radius that
 * drawing, ripples and dirty bounds all use, and setHotspot keeps the ripple origin relative to
 * the centre.
 */
package com.mimevel.keypad;

import app.mimevel.util.DisplayUtils;

import app.game.AnimationIds;

import anim.FloatAnimator;
import anim.IntAnimator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;

import com.mimevel.widget.Ripple;

final class ButtonBackgroundDrawable extends Drawable implements Ripple.RippleCallback {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Context context;
    private final ColorStateList backgroundColors;
    private final ColorStateList rippleColors;

    private final float targetRadius;
    /**
     * Base circle radius in pixels, set by onBoundsChange; the drawn radius is this value times
     * scaleFactor.
     */
    private float maxRadius;

    private Ripple ripple;
    private Paint ripplePaint;
    /**
     * Hotspot offset from the bounds centre, not absolute coordinates; every bounds change resets
     * it to 0, the centre.
     */
    private float hotspotX;
    private float hotspotY;

    private int fillColor = 0;
    /**
     * Drawable alpha from 0 to 255, set by setAlpha; it scales the fill and ripple colors each
     * time they are computed.
     */
    private int alpha = 255;
    private int rippleBackgroundColor = 0;
    /**
     * Multiplier on maxRadius; it animates toward 1, or toward the pencil-mode target passed by
     * ButtonStyle (0.70711 or 1).
     */
    private float scaleFactor = 1f;

    /**
     * Flags from the last applied state; the update helpers read them as the previous values.
     */
    private boolean pressed;
    private boolean enabled;
    private boolean checked;
    private boolean pencilMode;
    private boolean dimmed;

    /**
     * Square around the circle at radius maxRadius, recomputed on each bounds change and returned
     * by getDirtyBounds.
     */
    private final Rect dirtyBounds = new Rect();

    private final IntAnimator colorAnimator = new IntAnimator(this,
            new Property<ButtonBackgroundDrawable, Integer>(int.class, "color") {
                @Override
                public Integer get(ButtonBackgroundDrawable drawable) {
                    return drawable.fillColor;
                }

                @Override
                public void set(ButtonBackgroundDrawable drawable, Integer value) {
                    if (drawable.fillColor != value) {
                        drawable.fillColor = value;
                        drawable.invalidateSelf();
                    }
                }
            });

    private final FloatAnimator scaleAnimator = new FloatAnimator(this,
            new Property<ButtonBackgroundDrawable, Float>(float.class, "scaleFactor") {
                @Override
                public Float get(ButtonBackgroundDrawable drawable) {
                    return drawable.scaleFactor;
                }

                @Override
                public void set(ButtonBackgroundDrawable drawable, Float value) {
                    // Keeps a running ripple's size limit in step with the scaled circle, so the
                    // ripple follows the background as it grows or shrinks.
                    if (drawable.scaleFactor != value) {
                        drawable.scaleFactor = value;
                        if (drawable.ripple != null)
                            drawable.ripple.setMaxRadius(ButtonBackgroundDrawable.this.maxRadius * ButtonBackgroundDrawable.this.scaleFactor);
                        drawable.invalidateSelf();
                    }
                }
            });

    private final IntAnimator rippleColorAnimator = (IntAnimator) new IntAnimator(this,
            new Property<ButtonBackgroundDrawable, Integer>(int.class, "rippleBackgroundColor") {
                @Override
                public Integer get(ButtonBackgroundDrawable drawable) {
                    return drawable.rippleBackgroundColor;
                }

                @Override
                public void set(ButtonBackgroundDrawable drawable, Integer value) {
                    if (drawable.rippleBackgroundColor != value) {
                        drawable.rippleBackgroundColor = value;
                        drawable.invalidateSelf();
                    }
                }
            })
            .setDuration(667L)
            .setInterpolator(null);

    ButtonBackgroundDrawable(Context context, ColorStateList backgroundColors, ColorStateList rippleColors, float targetRadius) {
        this.context = context;
        this.backgroundColors = backgroundColors;
        this.rippleColors = rippleColors;
        this.targetRadius = targetRadius;

        // Starting values are set without animation, so the first draw already shows the default
        // fill at full scale.
        colorAnimator.setValue(backgroundColors.getDefaultColor());
        scaleAnimator.setValue(1f);
    }

    private void drawBackground(Canvas canvas) {
        int color = getScaledFillColor();
        drawCircle(canvas, color);
    }

    private void drawCircle(Canvas canvas, int color) {
        // Colors with a zero alpha byte are skipped, so no draw call is made for an invisible
        // circle.
        if (color >>> 24 == 0)
            return;

        Rect b = getBounds();
        // The background and the press tint share this radius and circlePaint, so a color filter
        // affects both of them but not the ripple.
        float r = maxRadius * scaleFactor;

        circlePaint.setColor(color);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, circlePaint);
    }

    private void drawRipple(Canvas canvas) {
        if (ripple != null) {
            Paint p = getRipplePaint();
            // The ripple color is recomputed from the current state on every draw, so it follows
            // state changes while the ripple fades out.
            p.setColor(computeRippleColor(getState()));
            ripple.drawInRect(canvas, p, getBounds());
        }
    }

    private void drawRippleBackground(Canvas canvas) {
        drawCircle(canvas, rippleBackgroundColor);
    }

    // Multiplies the fill color's alpha by the drawable alpha (fast division by 255)
    private int getScaledFillColor() {
        // Example: fill alpha 255 with drawable alpha 128 gives 32640, and (32640 + 1 + 127) >> 8
        // = 128; with both at 255 the result is (65025 + 1 + 254) >> 8 = 255.
        int alpha = (fillColor >>> 24) * this.alpha;
        return (fillColor & 0x00ffffff) | ((alpha + 1 + (alpha >> 8)) >> 8) << 24;
    }

    private int getRippleStateColor(int[] stateSet, boolean pressed) {
        // When not pressed, the press tint target is transparent.
        if (!pressed)
            return 0;

        return computeRippleColor(stateSet);
    }

    private int computeRippleColor(int[] stateSet) {
        int color = rippleColors.getColorForState(stateSet, 0);
        // The state color's alpha is halved before scaling: 255 becomes 127, 127 * 255 = 32385,
        // and (32385 + 1 + 126) >> 8 = 127.
        int alpha = Color.alpha(color) / 2 * this.alpha;
        return (color & 0x00ffffff) | ((alpha + 1 + (alpha >> 8)) >> 8) << 24;
    }

    private Paint getRipplePaint() {
        // Created on the first ripple draw and reused afterwards.
        if (ripplePaint == null) {
            ripplePaint = new Paint();
            ripplePaint.setAntiAlias(true);
            ripplePaint.setStyle(Paint.Style.FILL);
        }
        return ripplePaint;
    }

    private float getTargetRadius(boolean pencilMode) {
        // Outside pencil mode the circle always returns to full size, whatever target the style
        // passed.
        return pencilMode ? targetRadius : 1f;
    }

    private boolean updateStateFlags(
            int[] stateSet,
            boolean isEnabled,
            boolean isPressed,
            boolean isChecked,
            boolean isPencilMode,
            boolean isDimmed) {

        // The new flags are compared with the stored ones; an identical flag set returns false and
        // leaves the animators untouched, even if other states in stateSet changed.
        boolean modified =
                this.enabled != isEnabled
                        || this.pressed != isPressed
                        || this.checked != isChecked
                        || this.pencilMode != isPencilMode
                        || this.dimmed != isDimmed;
        if (!modified)
            return false;

        // The finally block stores the new flags only after applyState, because the helpers need
        // the old pressed value to tell a press start (new true, old false) from a held press; the
        // flags are saved even if a helper throws.
        try {
            return applyState(stateSet, isEnabled, isPressed, isChecked, isPencilMode, isDimmed);
        } finally {
            enabled = isEnabled;
            pressed = isPressed;
            checked = isChecked;
            pencilMode = isPencilMode;
            dimmed = isDimmed;
        }
    }

    private boolean applyState(
            int[] stateSet,
            boolean isEnabled,
            boolean isPressed,
            boolean isChecked,
            boolean isPencilMode,
            boolean isDimmed) {
        // enabled, checked and dimmed are not read here; their effect reaches the drawable through
        // stateSet in the ColorStateList lookups.
        boolean changed = false;

        changed |= updateFillColor(stateSet, isPressed, isPencilMode);
        changed |= updateRippleBackground(stateSet, isPressed);
        // updateFillColor always returns true, so any flag change is reported as a visible change.
        changed |= updateRipple(isPressed);

        return changed;
    }

    private void updateDirtyBounds(Rect bounds, float r) {
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // floor and ceil widen the rectangle to whole pixels that cover the circle: centre (50,
        // 30) with r = 36 gives left 14, top -6, right 86, bottom 66, which can reach outside the
        // bounds.
        int left = (int) Math.floor(cx - r);
        int top = (int) Math.floor(cy - r);
        int right = (int) Math.ceil(cx + r);
        int bottom = (int) Math.ceil(cy + r);
        dirtyBounds.set(left, top, right, bottom);
    }

    private boolean updateRipple(boolean isPressed) {
        if (isPressed && !pressed) {
            // Each press start creates a fresh ripple at the stored hotspot and replaces the
            // field; from then on drawRipple draws only the new ripple.
            ripple = new Ripple(context, this, hotspotX, hotspotY, maxRadius * scaleFactor);
            ripple.startEnterAnimation();
            return true;
        } else if (!isPressed && pressed) {
            // The field keeps the ripple, so it is still drawn while it exits until
            // onRippleFinished clears it.
            if (ripple != null)
                ripple.startExitAnimation();
            return true;
        }
        return false;
    }

    private boolean updateRippleBackground(int[] stateSet, boolean isPressed) {
        int color = getRippleStateColor(stateSet, isPressed);
        // Only a press start animates toward the ripple state color; every other change, including
        // one during a held press, fades the tint to transparent.
        if (isPressed && !pressed) {
            rippleColorAnimator.animateTo(color);
        } else {
            rippleColorAnimator.animateTo(0);
        }
        // Returns false in all cases, so the result of updateFillColor alone decides the reported
        // change.
        return false;
    }

    private boolean updateFillColor(int[] stateSet, boolean isPressed, boolean isPencilMode) {
        float targetRadius = getTargetRadius(isPencilMode);
        int targetColor = backgroundColors.getColorForState(stateSet, 0);
        // The scale changes only when the target fill is visible and the press is not being held;
        // a transparent target keeps the old scale while the color fades out.
        boolean isNone = targetColor >>> 24 == 0;

        if ((!pressed || !isPressed) && !isNone) {
            // When the current fill is invisible the scale jumps, so a circle appearing from
            // transparent never visibly grows or shrinks.
            if (fillColor >>> 24 == 0) {
                scaleAnimator.setValue(targetRadius);
            } else {
                scaleAnimator.animateTo(targetRadius);
            }
        }

        // At a press start the fill color switches instantly; other changes, such as a release,
        // animate.
        if (isPressed && !pressed) {
            colorAnimator.setValue(targetColor);
        } else {
            colorAnimator.animateTo(targetColor);
        }

        return true;
    }

    @Override
    public void onRippleFinished(Ripple ripple) {
        // Only the current ripple is dropped; a ripple that finishes after a newer one replaced it
        // leaves the field alone.
        if (this.ripple == ripple)
            this.ripple = null;
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing order is base fill, then press tint over it, then ripple on top.
        drawBackground(canvas);
        drawRippleBackground(canvas);
        drawRipple(canvas);
    }

    @Override
    public Rect getDirtyBounds() {
        return dirtyBounds;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // Returning true lets the hosting view push its drawable state through setState.
        return true;
    }

    @Override
    public void jumpToCurrentState() {
        // Snaps all three animators to their targets and ends any ripple at once, dropping it.
        super.jumpToCurrentState();
        colorAnimator.jumpToValue();
        scaleAnimator.jumpToValue();
        rippleColorAnimator.jumpToValue();
        if (ripple != null) {
            ripple.endAnimators();
            ripple = null;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        int width = bounds.width();
        int height = bounds.height();

        // Example, assuming 12dp converts to 12 px: 100 x 60 bounds give a diagonal of about
        // 116.6, so r = min(116.6, 60 + 12) / 2 = 36.
        float r = (float) Math.sqrt(width * width + height * height);
        float marginPx = DisplayUtils.dpToPixels(context, 12.0f);

        // The circle never extends more than 12dp beyond the shorter side
        r = Math.min(r, Math.min(width, height) + marginPx) / 2f;
        maxRadius = r;

        // Resets the hotspot to the centre until the next setHotspot call.
        hotspotX = 0;
        hotspotY = 0;

        // Dirty bounds use the unscaled radius, so they cover the circle at full scale.
        updateDirtyBounds(bounds, r);
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean changed;

        // Attributes not listed below are ignored here, but the full stateSet is still passed on
        // for color lookups.
        boolean enabled = false;
        boolean pressed = false;
        boolean checked = false;
        boolean useTargetRadius = false;
        boolean dimmed = false;

        for (int i : stateSet) {
            if (i == android.R.attr.state_enabled)
                enabled = true;
            else if (i == android.R.attr.state_pressed)
                pressed = true;
            else if (i == AnimationIds.stateChecked)
                checked = true;
            else if (i == AnimationIds.statePencilMode)
                useTargetRadius = true;
            else if (i == AnimationIds.stateDimmed)
                dimmed = true;
        }

        changed = updateStateFlags(stateSet, enabled, pressed, checked, useTargetRadius, dimmed);

        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        // No invalidate happens here; the new alpha shows when the next draw recomputes the
        // colors.
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only circlePaint gets the filter, so the background and press tint are filtered and the
        // ripple paint is not.
        circlePaint.setColorFilter(colorFilter);
    }

    @Override
    public void setHotspot(float x, float y) {
        super.setHotspot(x, y);

        Rect b = getBounds();

        // Stored relative to the integer centre; a live ripple is moved immediately so it follows
        // the touch.
        hotspotX = x - b.centerX();
        hotspotY = y - b.centerY();
        if (ripple != null)
            ripple.setOffset(hotspotX, hotspotY);
    }
}
