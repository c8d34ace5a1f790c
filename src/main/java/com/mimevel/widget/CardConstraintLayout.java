/*
 * Constraint layout that draws a rounded background from a color state list and a corner size read
 * from the card attributes, and clips its children to its outline.
 */
package com.mimevel.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import tooltip.Attrs;
import tooltip.TooltipAttrs;

public class CardConstraintLayout extends ConstraintLayout {
    public CardConstraintLayout(Context context, AttributeSet attrs) {
        // The two-argument constructor uses the tooltip style attribute as its default style.
        this(context, attrs, TooltipAttrs.tooltipStyle);
    }

    public CardConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CardConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray ta = context.obtainStyledAttributes(attrs, Attrs.cardLayout, defStyleAttr, defStyleRes);
        // Without a color attribute, a fixed opaque color is used; the corner size defaults to 0.
        ColorStateList backgroundColor = ta.hasValue(Attrs.backgroundColor)
                ? ta.getColorStateList(Attrs.backgroundColor)
                : ColorStateList.valueOf(0xfffafafa);
        float cornerSize = ta.getDimension(Attrs.cornerSize, 0);
        ta.recycle();

        setBackground(new TooltipBackgroundDrawable(backgroundColor, cornerSize));
        // Clipping follows the view's outline, which Android takes from the background by default.
        setClipToOutline(true);
    }
}
