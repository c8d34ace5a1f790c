/*
 * Button whose clicks all pass through one static wrapper shared by every instance. performClick
 * hands the wrapper a supplier that runs the superclass click, and the wrapper's Boolean becomes
 * the click result.
 */
package com.mimevel.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import androidx.appcompat.R;

import java.util.Objects;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

public class AppButton extends AppCompatButton {
    // Every click goes through this wrapper, which decides whether and how the base click runs
    private static Function<BooleanSupplier,Boolean> clickWrapper = s -> s.getAsBoolean();

    public AppButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyle);
    }

    public AppButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the wrapper for all buttons at once and rejects null.
     */
    public static void setClickWrapper(Function<BooleanSupplier,Boolean> f) {
        clickWrapper = Objects.requireNonNull(f);
    }

    private boolean performBaseClick() {
        return super.performClick();
    }

    @Override
    public boolean performClick() {
        // The wrapper must return a non-null Boolean, because the result is unboxed here.
        return clickWrapper.apply(this::performBaseClick);
    }
}
