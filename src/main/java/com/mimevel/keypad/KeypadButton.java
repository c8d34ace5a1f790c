/*
 * A keypad button view that draws, in order, the circular background from ButtonStyle (when the
 * view has no background of its own), the button text, and a centred single-color icon.
 * onCreateDrawableState adds three extra drawable states: checked, pencil mode and dimmed. Each
 * state change pushes the full state set to the background drawable and animates the icon color
 * toward the matching tint list entry. The icon size comes from a replaceable size function,
 * multiplied by a fixed scale and by an animated scale that shrinks small enabled buttons. Clicks
 * run through a static wrapper shared by all instances.
 */
package com.mimevel.keypad;

import app.game.AnimationIds;
import app.game.ThemeAttrs;

import anim.FloatAnimator;
import anim.IntAnimator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import java.util.Objects;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

import androidx.appcompat.content.res.AppCompatResources;

public class KeypadButton extends AppCompatButton {
    /**
     * Single-state arrays that onCreateDrawableState merges into the drawable state.
     */
    private final static int[] CHECKED_STATE_SET = {AnimationIds.stateChecked};
    private final static int[] PENCIL_STATE_SET = {AnimationIds.statePencilMode};
    private final static int[] DIMMED_STATE_SET = {AnimationIds.stateDimmed};

    /**
     * Every performClick goes through this wrapper, which must return a non-null Boolean because
     * the result is unboxed. The default runs the click as it is, and setClickWrapper rejects null.
     */
    private static Function<BooleanSupplier, Boolean> clickWrapper = s -> s.getAsBoolean();

    private final boolean hasBackground;
    private final ButtonStyle style;

    private boolean small = false;
    /**
     * Each setter returns early when the value is unchanged; checked, pencilMode and dimmed then
     * refresh the drawable state, while small animates the icon scale.
     */
    private boolean checked = false;
    private boolean pencilMode = false;
    private boolean dimmed = false;

    /**
     * Fixed multiplier from the attributes or setIconScale; animatedIconScale multiplies on top of
     * it.
     */
    private float iconScale;
    private float animatedIconScale = 1f;
    private final FloatAnimator iconScaleAnimator = new FloatAnimator(this,
            new Property<KeypadButton, Float>(float.class, "iconScale") {
                @Override
                public Float get(KeypadButton object) {
                    return object.animatedIconScale;
                }

                @Override
                public void set(KeypadButton object, Float value) {
                    if (object.animatedIconScale != value) {
                        object.animatedIconScale = value;
                        object.invalidate();
                    }
                }
            }
    );

    private int iconColor;
    private final IntAnimator iconColorAnimator = new IntAnimator(this,
            new Property<KeypadButton, Integer>(int.class, "iconColor") {
                @Override
                public Integer get(KeypadButton object) {
                    return object.iconColor;
                }

                @Override
                public void set(KeypadButton object, Integer value) {
                    if (object.iconColor != value) {
                        object.iconColor = value;
                        object.invalidate();
                    }
                }
            });

    private Drawable icon;
    /**
     * By default the icon side is the shorter side of the view.
     */
    private IconSizeFunction unscaledIconSizeFunction = Math::min;

    public KeypadButton(Context context) {
        this(context, null);
    }

    public KeypadButton(Context context, AttributeSet attrs) {
        this(context, attrs, AnimationIds.defStyle);
    }

    public KeypadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The themed context must exist before super runs, so a static method resolves it inside
        // the super call.
        super(resolveThemedContext(context, attrs, defStyleAttr), attrs, defStyleAttr);

        // Attributes are read through getContext(), the possibly wrapped context, so their values
        // come from the resolved theme.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, ThemeAttrs.keypadButtonAttrs, defStyleAttr, 0);
        style = new ButtonStyle(this, arr);
        iconScale = arr.getFloat(ThemeAttrs.iconScale, 1.0f);
        int iconId = arr.getResourceId(ThemeAttrs.icon, 0);
        arr.recycle();

        // Read after super has applied any background from the attributes; if one is present,
        // onDraw never draws the ButtonStyle circle.
        hasBackground = getBackground() != null;
        setPadding(0, 0, 0, 0);
        setAllCaps(false);

        // style must exist before this line, since the tint lookup goes through it; setValue
        // starts the icon at its state color with no fade.
        iconColorAnimator.setValue(getColorForState());
        if (iconId != 0)
            setIcon(iconId);
    }

    private void drawBackground(Canvas canvas, int width, int height) {
        Drawable d = style.getDrawable();

        // The bounds are set on each draw to the full view size.
        d.setBounds(0, 0, width, height);
        d.draw(canvas);
    }

    private void drawIcon(Canvas canvas, int width, int height) {
        if (icon == null) return;

        int baseSize = unscaledIconSizeFunction.computeIconSize(width, height);
        // Example: a 120 x 80 view with the default function gives 80; with iconScale 0.5 and an
        // animated scale of 1 the icon is 40 px, placed at left 40, top 20.
        int size = Math.round(baseSize * iconScale * animatedIconScale);

        int left = (width - size) / 2;
        int top = (height - size) / 2;

        icon.setBounds(left, top, left + size, top + size);
        // SRC_IN keeps the icon's alpha shape and replaces its colors with iconColor.
        icon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(iconColor, BlendModeCompat.SRC_IN));
        icon.draw(canvas);
    }

    private int getColorForState() {
        // Falls back to transparent (0) when no entry matches.
        return style.getTintList().getColorForState(getDrawableState(), 0);
    }

    private boolean superPerformClick() {
        // Lets the click wrapper run the framework click through a supplier.
        return super.performClick();
    }

    private void animateIconScale() {
        // Small enabled buttons shrink the icon to roughly 1/sqrt(2)
        float factor = isEnabled() && small ? 0.70711f : 1f;
        iconScaleAnimator.animateTo(factor);
    }

    public static Context resolveThemedContext(Context context, AttributeSet attrs, int defStyleAttr) {
        // A resource id of 0 means no theme is set, and the original context is then used
        // unchanged.
        TypedArray arr = context.obtainStyledAttributes(attrs, new int[]{AnimationIds.themeAttr}, defStyleAttr, 0);
        int themeAttr = arr.getResourceId(0, 0);
        arr.recycle();

        return themeAttr != 0 ? new ContextThemeWrapper(context, themeAttr) : context;
    }

    public static void setClickWrapper(Function<BooleanSupplier, Boolean> wrapper) {
        clickWrapper = Objects.requireNonNull(wrapper);
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        // Forwards the touch position so the ripple starts where the user touched.
        style.getDrawable().setHotspot(x, y);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable d = style.getDrawable();
        // ButtonStyle always builds a ButtonBackgroundDrawable, whose isStateful returns true.
        if (d.isStateful())
            d.setState(getDrawableState());
        // Runs on every state change; the target is read from the newly computed state.
        iconColorAnimator.animateTo(getColorForState());
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserve room for the checked, pencil mode and dimmed states
        int[] states = super.onCreateDrawableState(extraSpace + 3);
        if (checked)
            mergeDrawableStates(states, CHECKED_STATE_SET);
        if (pencilMode)
            mergeDrawableStates(states, PENCIL_STATE_SET);
        if (dimmed)
            mergeDrawableStates(states, DIMMED_STATE_SET);
        return states;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();

        if (!hasBackground)
            drawBackground(canvas, width, height);
        // The text is drawn over the background and under the icon.
        super.onDraw(canvas);
        drawIcon(canvas, width, height);
    }

    @Override
    public boolean performClick() {
        // The wrapper decides whether and how superPerformClick runs, and its Boolean result is
        // unboxed here.
        return (Boolean) clickWrapper.apply((BooleanSupplier) this::superPerformClick);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Skipping unchanged values avoids restarting the icon scale animation.
        if (isEnabled() == enabled)
            return;

        super.setEnabled(enabled);
        animateIconScale();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Snaps the background, icon scale and icon color to their targets so no animation plays.
        style.getDrawable().jumpToCurrentState();
        iconScaleAnimator.jumpToValue();
        iconColorAnimator.jumpToValue();
    }

    @Override
    protected boolean verifyDrawable(Drawable d) {
        // style is still null if this runs during the superclass constructor, and the check stops
        // it from being dereferenced; otherwise both the icon and the background drawable may
        // invalidate this view.
        return super.verifyDrawable(d)
                || d == icon
                || style != null && d == style.getDrawable();
    }

    public void setBackgroundHighlighting(boolean enable) {
        // The style drops its cached drawable, and the invalidate leads the next draw to build the
        // replacement.
        style.setHighlighted(enable);
        invalidate();
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked)
            return;

        this.checked = checked;
        // Rebuilds the drawable state, which runs onCreateDrawableState and then
        // drawableStateChanged.
        refreshDrawableState();
    }

    public void setSmall(boolean small) {
        if (this.small == small)
            return;

        this.small = small;
        animateIconScale();
    }

    public void setIcon(int resId) {
        Drawable d = AppCompatResources.getDrawable(getContext(), resId);
        // mutate gives this button its own drawable state, so the color filter set in drawIcon
        // does not spread to other users of the same resource; a missing resource leaves the
        // button with no icon.
        icon = d == null ? null : d.mutate();
        invalidate();
    }

    public void setIconScale(float scale) {
        this.iconScale = scale;
        invalidate();
    }

    public void setUnscaledIconSizeFunction(IconSizeFunction unscaledIconSizeFunction) {
        // The function must not be null while an icon is set, since drawIcon calls it on every
        // draw.
        this.unscaledIconSizeFunction = unscaledIconSizeFunction;
        invalidate();
    }

    public void setPencilMode(boolean pencilMode) {
        if (this.pencilMode == pencilMode)
            return;

        this.pencilMode = pencilMode;
        refreshDrawableState();
    }

    public void setDimmed(boolean dimmed) {
        if (this.dimmed == dimmed)
            return;

        this.dimmed = dimmed;
        refreshDrawableState();
    }

    public interface IconSizeFunction {
        /**
         * Returns the unscaled side length, in pixels, of the square icon for the given view width
         * and height.
         */
        int computeIconSize(int width, int height);
    }
}
