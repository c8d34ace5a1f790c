/*
 * A ConstraintLayout that serves as a tooltip container and reads its styling once at
 * construction. The values are the background color, corner radius, arrow height, anchor distance,
 * outline color and outline width, with fallbacks when the style leaves them out. It exposes them
 * through getters for code that positions and outlines the tooltip. It also gives itself a rounded
 * background drawable unless one was already set.
 */
package com.mimevel.tooltip;

import app.mimevel.util.DisplayUtils;

import tooltip.TooltipColors;
import tooltip.Attrs;
import tooltip.TooltipAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mimevel.widget.TooltipBackgroundDrawable;

public class TooltipConstraintLayout extends ConstraintLayout {

    /**
     * All style values are final and are resolved only in the constructor, so a restyle needs a
     * new instance.
     */
    private final int backgroundColor;
    private final float cornerRadius;
    private final float arrowHeight;
    private final float anchorDistance;
    private final int outlineColor;
    private final float outlineStrokeWidth;

    public TooltipConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, Attrs.tooltipStyle);
    }

    public TooltipConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        var a = context.obtainStyledAttributes(attrs, TooltipAttrs.styleable, defStyle, 0);

        backgroundColor = a.getColor(TooltipAttrs.backgroundColor, context.getResources().getColor(TooltipColors.tooltipBackground));
        // The dimension fallbacks of 8, 12, 2 and 4 are given in dp and converted through
        // DisplayUtils.dpToPixels for this context.
        cornerRadius = a.getDimension(TooltipAttrs.cornerRadius, DisplayUtils.dpToPixels(context, 8.0F));
        arrowHeight = a.getDimension(TooltipAttrs.arrowHeight, DisplayUtils.dpToPixels(context, 12.0F));
        anchorDistance = a.getDimension(TooltipAttrs.anchorDistance, DisplayUtils.dpToPixels(context, 2.0F));
        // With no outline color styled, the outline takes the resolved background color.
        outlineColor = a.getColor(TooltipAttrs.outlineColor, backgroundColor);
        outlineStrokeWidth = a.getDimension(TooltipAttrs.outlineStrokeWidth, DisplayUtils.dpToPixels(context, 4.0F));
        // Recycled only after every attribute has been read, since the TypedArray is unusable
        // afterwards.
        a.recycle();

        // A background supplied by XML or style is kept; only a view without one gets the rounded
        // drawable built from the resolved color and radius.
        if (getBackground() == null) {
            setBackground(new TooltipBackgroundDrawable(ColorStateList.valueOf(backgroundColor), cornerRadius));
        }
    }

    public float getAnchorDistance() {
        return anchorDistance;
    }

    public float getArrowHeight() {
        return arrowHeight;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public float getOutlineStrokeWidth() {
        return outlineStrokeWidth;
    }
}
