/*
 * An image view that keeps its aspect ratio, centre-crops its image and, if a logo colour
 * attribute is set, multiplies the image by it through a MODULATE filter.
 */
package com.mimevel.widget;

import widgets.Attrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.r_2;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

public class LogoView extends r_2 {

    public LogoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoView(Context context, AttributeSet attrs, int themeAttr) {
        super(context, attrs, themeAttr);
        setAdjustViewBounds(true);
        setScaleType(ImageView.ScaleType.CENTER_CROP);

        TypedArray a = context.obtainStyledAttributes(attrs, Attrs.logoView, themeAttr, 0);
        int color = a.getColor(Attrs.logoColor, 0);
        a.recycle();

        // A colour of 0 is treated as unset, so no filter is applied.
        if (color != 0) {
            setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.MODULATE));
        }
    }
}
