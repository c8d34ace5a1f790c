/*
 * Builds a keypad button's circular background drawable and its icon tint list from theme colors,
 * in either a normal or a highlighted variant. Both are created on first request and cached;
 * setHighlighted drops the cache so that the next request rebuilds them for the new mode.
 * ColorStateList picks the first entry whose states all match, so the order of each table decides
 * which color wins.
 */
package com.mimevel.keypad;

import app.mimevel.util.ArgbColor;

import app.game.AnimationIds;
import app.game.ThemeAttrs;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

class ButtonStyle {
    private final KeypadButton button;

    private final int baseColor;
    private final int pressedColor;
    private final int disabledColor;
    private final int activeColor;
    private final int checkedColor;
    private final int highlightColor;
    private final ColorStateList rippleColors;

    /**
     * Chooses which tables createDrawable and getTintListForMode use.
     */
    private boolean highlighted = false;

    private ColorStateList tintList;
    private Drawable drawable;

    ButtonStyle(KeypadButton button, TypedArray arr) {
        this.button = button;
        baseColor = arr.getColor(ThemeAttrs.baseColor, 0xfff0f0f0);
        pressedColor = arr.getColor(ThemeAttrs.pressedColor, 0xff5c6bc0);
        disabledColor = arr.getColor(ThemeAttrs.disabledColor, 0xffe53935);
        activeColor = arr.getColor(ThemeAttrs.activeColor, 0xc0616161);
        checkedColor = arr.getColor(ThemeAttrs.checkedColor, 0xff3f51b5);
        highlightColor = arr.getColor(ThemeAttrs.highlightColor, 0xffd01716);
        rippleColors = arr.getColorStateList(ThemeAttrs.rippleColor);
    }

    private Drawable createDrawable() {
        return highlighted ? createHighlightedDrawable() : createNormalDrawable();
    }

    private Drawable createHighlightedDrawable() {
        // The disabled entry comes first, so a disabled button shows no circle even when pressed
        // or checked; checked picks checkedColor outside pencil mode and highlightColor in it;
        // anything else is transparent.
        int[][] colorStates = new int[][]{
                {-android.R.attr.state_enabled},
                {android.R.attr.state_pressed},
                {AnimationIds.stateChecked, -AnimationIds.statePencilMode},
                {AnimationIds.stateChecked, AnimationIds.statePencilMode},
                {},
        };

        int[] colors = new int[]{
                0,
                activeColor,
                checkedColor,
                highlightColor,
                0
        };

        ColorStateList colorStateList = new ColorStateList(colorStates, colors);
        // 0.70711 is the pencil-mode scale target, so the highlighted circle shrinks in pencil
        // mode; the normal variant passes 1 and stays at full size.
        return new ButtonBackgroundDrawable(
                button.getContext(), colorStateList, rippleColors, 0.70711f);
    }

    private Drawable createNormalDrawable() {
        // In the normal variant, only a pressed, enabled button gets a visible circle.
        int[][] colorStates = new int[][]{
                {-android.R.attr.state_enabled},
                {android.R.attr.state_pressed},
                {},
        };

        int[] colors = new int[]{
                0,
                activeColor,
                0,
        };

        ColorStateList colorStateList = new ColorStateList(colorStates, colors);
        return new ButtonBackgroundDrawable(button.getContext(), colorStateList, rippleColors, 1);
    }

    private ColorStateList createHighlightedTintList() {
        // Disabled buttons get baseColor with an alpha derived from 0x4d, dimmed ones get an alpha
        // derived from 0x26, and all others get the plain baseColor.
        int[] colors = new int[]{
                withAlpha(baseColor, 0x4d),
                withAlpha(baseColor, 0x26),
                baseColor
        };
        int[][] states = new int[][]{
                {-android.R.attr.state_enabled},
                {AnimationIds.stateDimmed},
                {}
        };
        return new ColorStateList(states, colors);
    }

    private ColorStateList createDefaultTintList() {
        int[] colors = new int[]{
                withAlpha(baseColor, 0x50),
                pressedColor,
                disabledColor,
                withAlpha(pressedColor, 0x40),
                withAlpha(disabledColor, 0x40),
                baseColor,
                withAlpha(baseColor, 0x20),
                0
        };
        // Checked states split by pencil mode into pressedColor or disabledColor, using their
        // 0x40-alpha forms when dimmed; unchecked states use baseColor, or its 0x20-alpha form
        // when dimmed.
        int[][] states = new int[][]{
                {-android.R.attr.state_enabled},
                {AnimationIds.stateChecked, -AnimationIds.statePencilMode, -AnimationIds.stateDimmed},
                {AnimationIds.stateChecked, AnimationIds.statePencilMode, -AnimationIds.stateDimmed},
                {AnimationIds.stateChecked, -AnimationIds.statePencilMode, AnimationIds.stateDimmed},
                {AnimationIds.stateChecked, AnimationIds.statePencilMode, AnimationIds.stateDimmed},
                {-AnimationIds.stateChecked, -AnimationIds.stateDimmed},
                {-AnimationIds.stateChecked, AnimationIds.stateDimmed},
                {}
        };
        return new ColorStateList(states, colors);
    }

    private ColorStateList getTintListForMode() {
        return highlighted ? createHighlightedTintList() : createDefaultTintList();
    }

    private int withAlpha(int color, int alpha) {
        // Keeps the RGB bits and replaces the alpha byte with ArgbColor.scaleChannel of the old
        // alpha and the given value.
        return (color & 0x00ffffff) | (ArgbColor.scaleChannel(color >>> 24, alpha) << 24);
    }

    Drawable getDrawable() {
        if (drawable == null) {
            drawable = createDrawable();
            // The button becomes the callback, so the drawable's invalidateSelf calls redraw it;
            // the button's verifyDrawable accepts this drawable.
            drawable.setCallback(button);
        }
        return drawable;
    }

    ColorStateList getTintList() {
        if (tintList == null)
            tintList = getTintListForMode();

        return tintList;
    }

    void setHighlighted(boolean highlighted) {
        if (this.highlighted == highlighted)
            return;

        this.highlighted = highlighted;

        // The old drawable is detached so its running animators no longer invalidate the button;
        // both caches are rebuilt on next use.
        if (drawable != null)
            drawable.setCallback(null);

        tintList = null;
        drawable = null;
    }
}
