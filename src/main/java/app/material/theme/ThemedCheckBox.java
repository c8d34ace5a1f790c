/*
 * A checkbox view that can tint itself with a color state list built from three theme colors, one
 * color for each of the four combinations of enabled and checked. The constructor resolves styled
 * attributes and passes any value given for k_2.A3 straight to c_2.d. It also records whether
 * theme colors are wanted. The list is built lazily and cached per view. It is applied on attach
 * when the flag is set and c_2.b returns null, or whenever setUseMaterialThemeColors(true) is
 * called.
 */
package app.material.theme;

import P3.b_2;
import P3.j_2;
import P3.k_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.v_2;
import androidx.core.widget.c_2;

import com.google.android.material.internal.t_2;

public class ThemedCheckBox extends v_2
{
    public ThemedCheckBox(Context context, AttributeSet attrs)
    {
        this(context, attrs, b_2.K);
    }

    public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(k4.a_2.c(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);
        // Later reads use the context the view actually holds, which is the one k4.a_2.c returned,
        // not the caller's.
        context = getContext();
        // defStyleRes is a static constant, so it is already set here even though it is declared
        // below the constructors.
        TypedArray a = t_2.i(context, attrs, k_2.z3, defStyleAttr, defStyleRes);
        if (a.hasValue(k_2.A3))
        {
            c_2.d(this, d4.c_2.a(context, a, k_2.A3));
        }
        useMaterialThemeColors = a.getBoolean(k_2.B3, false);
        // The TypedArray must be recycled once and not used afterwards.
        a.recycle();
    }

    /**
     * Row order must match the indices filled in getMaterialThemeColorsTintList. A negative id
     * means the state must be absent, and the first matching row wins.
     */
    private static final int[][] enabledCheckedStates = new int[][] {
            {android.R.attr.state_enabled, android.R.attr.state_checked},
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            {-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };
    private static final int defStyleRes = j_2.l;

    private boolean useMaterialThemeColors;
    /**
     * Built once per view, so the theme colors read at first use stay in effect even if the theme
     * later changes.
     */
    private ColorStateList materialThemeTintList;

    private ColorStateList getMaterialThemeColorsTintList()
    {
        if (materialThemeTintList == null)
        {
            int controlActivatedColor = W3.a_2.d(this, b_2.e);
            int controlHighlightColor = W3.a_2.d(this, b_2.h);
            int backgroundColor = W3.a_2.d(this, b_2.k);
            int[] colorsArray = new int[enabledCheckedStates.length];
            // The factors are 1.0 for enabled and checked, 0.54 for enabled and unchecked, and
            // 0.38 for both disabled rows. The first row uses controlActivatedColor and the rest
            // use controlHighlightColor, each combined with backgroundColor.
            colorsArray[0] = W3.a_2.k(backgroundColor, controlActivatedColor, 1.0f);
            colorsArray[1] = W3.a_2.k(backgroundColor, controlHighlightColor, 0.54f);
            colorsArray[2] = W3.a_2.k(backgroundColor, controlHighlightColor, 0.38f);
            colorsArray[3] = W3.a_2.k(backgroundColor, controlHighlightColor, 0.38f);
            materialThemeTintList = new ColorStateList(enabledCheckedStates, colorsArray);
        }
        return materialThemeTintList;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // The null check keeps a value already in place, such as one from k_2.A3, from being
        // overwritten when the view is attached again.
        if (useMaterialThemeColors && c_2.b(this) == null)
        {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors)
    {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors)
        {
            c_2.d(this, getMaterialThemeColorsTintList());
        } else
        {
            // Passing null rather than keeping the old list drops the themed colors when the flag
            // is turned off.
            c_2.d(this, null);
        }
    }
}
