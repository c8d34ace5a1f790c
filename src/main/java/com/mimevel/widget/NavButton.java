/*
 * A button that shows an optional icon to the left of its text, scaled to the text's line spacing
 * and retinted to the current text colour before every draw.
 */
package com.mimevel.widget;

import app.AttrIds;
import app.game.ThemeAttrs;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.appcompat.content.res.AppCompatResources;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Navigation button with an icon and text
 */
public class NavButton extends AppButton {
    private final Drawable icon;

    public NavButton(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.navButtonStyle);
    }

    public NavButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrs.navButtonAttrs, defStyleAttr, 0);
        int imageResId = a.getResourceId(ThemeAttrs.navButtonAttrIndex0, 0);
        a.recycle();

        if (imageResId == 0) {
            icon = null;
        } else {
            Paint paint = getPaint();
            // Mutated so the per-draw colour filter stays on this copy; the square side is 1.18
            // times the font spacing.
            icon = AppCompatResources.getDrawable(getContext(), imageResId).mutate();
            int size = Math.round(1.18f * paint.getFontSpacing());
            icon.setBounds(0, 0, size, size);

            setCompoundDrawables(icon, null, null, null);

            // The gap between icon and text is the width of two spaces in the button's font.
            int padding = Math.round(paint.measureText("  "));
            setCompoundDrawablePadding(padding);
        }
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reapplied on each draw so the icon tracks the current text colour state; SRC_IN keeps
        // the icon's shape and replaces its colour.
        if (icon != null) {
            ColorFilter colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(getCurrentTextColor(), BlendModeCompat.SRC_IN);
            icon.setColorFilter(colorFilter);
        }
        super.onDraw(canvas);
    }
}
