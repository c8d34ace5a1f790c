/*
 * Makes a list preference notify its listeners whenever the stored value actually changes, so the
 * displayed state can be refreshed after a programmatic setValue.
 */
package com.mimevel;

import android.content.Context;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

public class UpdateListPreference extends ListPreference {

    public UpdateListPreference(Context context) {
        this(context, null);
    }

    public UpdateListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(String value) {
        // Computed before super.setValue, because afterwards getValue already returns the new
        // value and the comparison would always find them equal. TextUtils.equals treats two nulls
        // as equal.
        final boolean changed = !TextUtils.equals(getValue(), value);
        super.setValue(value);
        if (changed) {
            notifyChanged();
        }
    }

}
