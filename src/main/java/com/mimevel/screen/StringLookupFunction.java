/*
 * Casts its argument to String and returns GameAdapter.gameOf for the held adapter and that
 * string. A non-String argument throws ClassCastException, and andThen and compose use the
 * interface defaults.
 */
package com.mimevel.screen;


import java.util.function.Function;

public final class StringLookupFunction implements Function {
    public final AbstractGameListFragment.GameAdapter adapter;

    public StringLookupFunction(AbstractGameListFragment.GameAdapter adapter) {
        this.adapter = adapter;
    }

    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public final Object apply(Object obj) {
        return AbstractGameListFragment.GameAdapter.gameOf(this.adapter, (String) obj);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
