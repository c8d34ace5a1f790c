/*
 * A button that, when a symbol drawable is set, draws that symbol centred and tinted with the
 * current text colour instead of its text. It may take its theme from an attribute, and its text
 * colours are a two-state list built from that theme.
 */
package com.mimevel.widget;

import app.AttrIds;
import app.game.ThemeAttrs;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;

public class InlineButton extends AppButton {
    private Drawable symbol;

    public InlineButton(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.inlineButtonStyle);
    }

    public InlineButton(Context context, AttributeSet attrs, int defStyle) {
        // The super call gets the wrapped context, so getContext() below reads attributes from the
        // overriding theme.
        super(themeContextFor(context, attrs, defStyle), attrs, defStyle);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, ThemeAttrs.inlineButtonAttrs, defStyle, 0);
        int symbolId = ta.getResourceId(ThemeAttrs.symbolIndex, 0);
        ta.recycle();

        setTextColor(createTextColors(getContext()));
        setGravity(Gravity.CENTER);
        setSymbol(symbolId);
    }

    /**
     * ColorStateList matches specs in order, so the disabled spec must come before the empty
     * catch-all. The hard-coded colours apply when the theme lacks the attributes.
     */
    private ColorStateList createTextColors(Context context) {
        int[] colors = new int[2];
        TypedArray styledAttributes = context.obtainStyledAttributes(ThemeAttrs.inlineButtonAttrs);
        colors[1] = styledAttributes.getColor(ThemeAttrs.textColorIndex, 0xff689f38);
        colors[0] = styledAttributes.getColor(ThemeAttrs.disabledTextColorIndex, 0xff424242);
        styledAttributes.recycle();

        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{},                              // enabled
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Static because it must run before the super constructor; a zero resource id keeps the
     * original context.
     */
    private static Context themeContextFor(Context context, AttributeSet attrs, int defStyleAttr) {
        var a = context.obtainStyledAttributes(attrs, new int[]{AttrIds.inlineButtonThemeAttr}, defStyleAttr, 0);
        int themeId = a.getResourceId(0, 0);
        a.recycle();
        return themeId != 0 ? new ContextThemeWrapper(context, themeId) : context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a symbol, super.onDraw is skipped entirely, so the text is not drawn.
        if (symbol == null) {
            super.onDraw(canvas);
            return;
        }

        canvas.save();
        canvas.translate((getWidth() - symbol.getIntrinsicWidth()) / 2,
                (getHeight() - symbol.getIntrinsicHeight()) / 2);

        int textColor = getCurrentTextColor();
        // SRC_ATOP recolours the symbol's own pixels with the text colour, so it follows enabled
        // and disabled states.
        symbol.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
        symbol.draw(canvas);
        canvas.restore();
    }

    public void setSymbol(int symbolId) {
        Drawable symbol = symbolId != 0 ? VectorDrawableCompat.create(getResources(), symbolId, null) : null;
        setSymbol(symbol);
    }

    public void setSymbol(Drawable symbol) {
        if (symbol != null) {
            // A new mutated copy keeps the colour filter set in onDraw from spreading to other
            // drawables loaded from the same resource.
            symbol = symbol.getConstantState().newDrawable().mutate();
            symbol.setBounds(0, 0, symbol.getIntrinsicWidth(), symbol.getIntrinsicHeight());
        }

        this.symbol = symbol;
        invalidate();
    }
}
