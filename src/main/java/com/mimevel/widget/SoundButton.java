/*
 * A button that plays a click sound on each performClick, wrapped in a begin/end action pair
 * around the normal click handling. By default it is styled by standardButtonStyle. On API levels
 * below 21, the constructor also sets a background tint built from three colors read from the
 * theme: disabled, pressed, and a darker blend used while pressed.
 */
package com.mimevel.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.i;
import android.util.AttributeSet;

import com.mimevel.SoundEffects;
import com.mimevel.Styleables;
import com.mimevel.three.gp.R;
import com.mimevel.util.ColorBlender;

public class SoundButton extends i {

    public SoundButton(Context context) {
        this(context, null);
    }

    public SoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.standardButtonStyle);
    }

    public SoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The tint is applied only below API 21; on newer versions the background is left as the
        // style defines it.
        if (Build.VERSION.SDK_INT < 21) {
            ViewCompat.setBackgroundTintMode(this, PorterDuff.Mode.SRC_ATOP);
            ViewCompat.setBackgroundTintList(this, buildTextColors(context));
        }
    }

    @SuppressWarnings("deprecation")
    private ColorStateList buildTextColors(Context context) {
        // Indexes 0, 1 and 2 are positions in the SoundButton styleable array, and each one falls
        // back to its literal default when the theme does not define it.
        TypedArray a = context.obtainStyledAttributes(Styleables.StyleableIds.SoundButton);
        final int pressedTextColor = a.getColor(1, 0xff689f38);
        final int disabledTextColor = a.getColor(0, 0x00424242);
        final int overlayColor = a.getColor(2, 0x1f000000);
        a.recycle();

        ColorBlender b = new ColorBlender();
        b.setColor(pressedTextColor);
        // The overlay color is mixed into the pressed color with 0x80 as the blend amount. The
        // result is the color used in the pressed state, while the unblended color becomes the
        // default.
        b.blend(overlayColor, 0x80);
        final int activatedTextColor = b.toColor();

        // ColorStateList uses the first state set that matches, so a disabled button gets the
        // disabled color even while pressed. The empty set matches every state, so it must stay
        // last.
        int[][] states = {
                new int[] { -android.R.attr.state_enabled },
                new int[] { android.R.attr.state_pressed },
                new int[] { }
        };

        // The colors are listed in the same order as the state sets above.
        int[] colors = { disabledTextColor, activatedTextColor, pressedTextColor };

        return new ColorStateList(states, colors);
    }

    @Override
    public boolean performClick() {
        // The sound starts before the base click handling runs, and endAction is called once that
        // handling returns.
        SoundEffects.beginAction();
        SoundEffects.playClick();

        boolean retValue = super.performClick();

        SoundEffects.endAction();
        return retValue;
    }
}
