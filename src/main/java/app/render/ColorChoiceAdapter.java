/*
 * Provides list rows for a set of color choices, each row a CheckedTextView showing the choice's
 * label, a swatch tinted with its color and, on the selected row only, a tinted indicator icon.
 * Theme text colors and the three vector icons are loaded once in the constructor; getView then
 * inflates or reuses a row and bindView fills it for its position. The selected position is fixed
 * when the adapter is built.
 */
package app.render;

import app.game.IconIds;
import app.game.LayoutIds;
import app.game.ThemeAttrs;
import app.game.ViewIds;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.List;

final class ColorChoiceAdapter extends BaseAdapter {

    private final Resources resources;

    private final LayoutInflater inflater;
    private final List<? extends ColorChoice> choices;
    private final VectorDrawableCompat selectedSwatch;
    private final VectorDrawableCompat unselectedSwatch;
    private final VectorDrawableCompat indicatorIcon;
    private final int normalTextColor;
    private final int selectedTextColor;
    /**
     * Compared with each row's position; a value matching no position, such as -1, leaves every
     * row unchecked.
     */
    private final int selectedIndex;

    public ColorChoiceAdapter(Context context, List<? extends ColorChoice> choices, int selectedIndex) {
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.choices = choices;
        this.selectedIndex = selectedIndex;

        // Reads the two theme colors, falling back to black when the theme doesn't define them,
        // then recycles the TypedArray, which must not be used afterwards.
        TypedArray array = context.obtainStyledAttributes(ThemeAttrs.colorChoiceAttrs);
        normalTextColor = array.getColor(ThemeAttrs.normalTextColorIndex, Color.BLACK);
        selectedTextColor = array.getColor(ThemeAttrs.selectedTextColorIndex, Color.BLACK);
        array.recycle();

        // create can return null; tintIcon turns that into a missing drawable rather than failing.
        selectedSwatch = VectorDrawableCompat.create(resources, IconIds.selectedSwatchIcon, null);
        unselectedSwatch = VectorDrawableCompat.create(resources, IconIds.unselectedSwatchIcon, null);
        indicatorIcon = VectorDrawableCompat.create(resources, IconIds.selectedIndicatorIcon, null);
    }

    @Override
    public final ColorChoice getItem(int position) {
        return choices.get(position);
    }

    @Override
    public final int getCount() {
        return choices.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private Drawable tintIcon(@Nullable VectorDrawableCompat icon, @ColorInt int color) {
        if (icon == null)
            return null;

        // Each call builds a fresh drawable and mutates it, so the color filter set here doesn't
        // spread to other rows sharing the same vector's state.
        Drawable d = icon.getConstantState().newDrawable().mutate();
        // SRC_ATOP paints the color only where the icon is opaque, keeping the icon's shape.
        d.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
        return d;
    }

    private Drawable getIndicator(boolean selected) {
        return selected ? tintIcon(indicatorIcon, selectedTextColor) : null;
    }

    private Drawable getSwatch(ColorChoice choice, boolean selected) {
        // Resolves the choice's color resource id to an ARGB value.
        int colorValue = resources.getColor(choice.getColor());
        return tintIcon(selected ? selectedSwatch : unselectedSwatch, colorValue);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when there is no recycled row; bindView resets every shown field, so a
        // reused row carries no stale state.
        if (view == null) {
            view = inflater.inflate(LayoutIds.choiceItem, parent, false);
        }

        bindView(position, view, choices.get(position));
        return view;
    }

    private void bindView(int position, View view, ColorChoice choice) {
        CheckedTextView checkedTextView = view.findViewById(ViewIds.checkedText);

        boolean selected = position == selectedIndex;
        checkedTextView.setChecked(selected);
        checkedTextView.setTextColor(selected ? selectedTextColor : normalTextColor);
        checkedTextView.setText(choice.getLabelRes());
        // The swatch goes at the start edge and the indicator at the end; unselected rows get no
        // end drawable.
        checkedTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(getSwatch(choice, selected), null, getIndicator(selected), null);
    }
}
