/*
 * Stores the user's primary color choice, a PrimaryColor enum constant kept as its constant name,
 * in a dialog preference. setSelectedColor is the single write path: onSetInitialValue feeds it
 * the persisted or default value, and onRestoreInstanceState feeds it a restored value. It
 * persists the name and refreshes the summary only when the value changes. When the preference is
 * not persistent, the color travels across state saves inside ColorSavedState, while a persistent
 * preference relies on storage alone.
 */
package com.mimevel.settings;

import app.render.PrimaryColor;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import java.util.Objects;

public class PrimaryColorPreference extends DialogPreference {

    public PrimaryColorPreference(Context context) {
        this(context, null);
    }

    public PrimaryColorPreference(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.preference.R.attr.dialogPreferenceStyle);
    }

    public PrimaryColorPreference(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PrimaryColorPreference(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The default is the enum constant itself, and onSetInitialValue later turns it into its
        // name before the persisted lookup.
        setDefaultValue(PrimaryColor.DEFAULT);
    }
    @Override
    public CharSequence getSummary() {
        // selectedColor stays null until onSetInitialValue or a caller assigns one, so the summary
        // is empty until then.
        if (selectedColor == null) {
            return null;
        }
        return getContext().getString(selectedColor.getLabelRes());
    }

    @Nullable
    private PrimaryColor selectedColor;
    /**
     * Tells "never assigned" apart from "assigned null", since selectedColor is null in both
     * cases.
     */
    private boolean colorSet;

    @Nullable
    public PrimaryColor getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(@Nullable PrimaryColor value) {
        // Objects.equals treats two nulls as equal, so setting null twice is not counted as a
        // change.
        final boolean changed = !Objects.equals(selectedColor, value);

        // The first assignment runs even if nothing changed so the value is written once; notifyChanged() is
        // called only on a real change.
        if (changed || !colorSet) {
            selectedColor = value;
            colorSet = true;
            // Storing name() keeps the value reversible through PrimaryColor.valueOf in
            // onSetInitialValue.
            persistString(value == null ? null : value.name());
            if (changed) {
                notifyChanged();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The exact class is compared, so only a ColorSavedState built by onSaveInstanceState is
        // unpacked here.
        if (state == null || !state.getClass().equals(ColorSavedState.class)) {
            // Didn't save state for us in onSaveInstanceState.
            super.onRestoreInstanceState(state);
            return;
        }
        ColorSavedState myState = (ColorSavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Going through setSelectedColor means a restored color is also persisted and notified if
        // it differs.
        setSelectedColor(myState.color);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        // When isPersistent() holds, only the base state is returned and no color is saved.
        if (isPersistent()) {
            return parcelable;
        }

        ColorSavedState otherState = new ColorSavedState(parcelable);
        // The color may be null if none was ever set; writeSerializable carries that through.
        otherState.color = getSelectedColor();
        return otherState;
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // The default arrives as a PrimaryColor and goes to getPersistedString as its name; whatever string it
        // returns is mapped back with valueOf, so it must name a PrimaryColor constant.
        setSelectedColor(PrimaryColor.valueOf(getPersistedString((defaultValue == null) ? null : ((PrimaryColor) defaultValue).name())));
    }

    /**
     * Parcel layout is the base preference state followed by the color as a Serializable, and the
     * read constructor mirrors that order.
     */
    private static class ColorSavedState extends Preference.BaseSavedState {
        @SuppressWarnings("UnusedDeclaration")
        public static final Parcelable.Creator<ColorSavedState> CREATOR = new Parcelable.Creator<>() {
            public ColorSavedState createFromParcel(Parcel in) {
                return new ColorSavedState(in);
            }

            public ColorSavedState[] newArray(int size) {
                return new ColorSavedState[size];
            }
        };

        PrimaryColor color;

        ColorSavedState(Parcel source) {
            super(source);
            // Must be read after super(source) has consumed the base fields, matching
            // writeToParcel.
            color = (PrimaryColor) source.readSerializable();
        }

        ColorSavedState(Parcelable superState) {
            // The color is left null here and filled in by onSaveInstanceState.
            super(superState);
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeSerializable(color);
        }
    }
}
