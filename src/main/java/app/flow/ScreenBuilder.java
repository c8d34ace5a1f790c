/*
 * Gathers the factory functions that a ScreenDefinition copies in its constructor. The presenter
 * factory is required and fixed at construction; the layout, menu, context, title and background
 * factories are optional. The with* methods wrap a fixed int in a small function class whose apply
 * calls back into the public static helpers here, which forward to private ones. Setters return
 * this so calls chain. Title and background have no setter in this class and stay null unless
 * package code assigns the fields.
 */
package app.flow;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.appcompat.view.ContextThemeWrapper;

import java.util.function.BiFunction;
import java.util.function.Supplier;

public final class ScreenBuilder {

    final BiFunction factory;

    BiFunction layoutFactory;
    BiFunction menuFactory;
    BiFunction contextFactory;
    BiFunction titleFactory;
    BiFunction backgroundFactory;

    ScreenBuilder(BiFunction presenterFactory) {
        this.factory = presenterFactory;
    }

    ScreenBuilder(Supplier supplier) {
        this(new PresenterSupplierFunction(supplier));
    }

    public static Context themeContextFor(int themeId, Context context, Bundle args) {
        return wrapWithTheme(themeId, context, args);
    }

    public static Integer menuIdFor(int menuId, Activity activity, Bundle args) {
        return menuIdOf(menuId, activity, args);
    }

    public static Integer layoutIdFor(int layoutId, Activity activity, Bundle args) {
        return layoutIdOf(layoutId, activity, args);
    }

    public static Presenter presenterFrom(Supplier supplier, Context context, Bundle args) {
        return createPresenter(supplier, context, args);
    }

    /**
     * Ignores context and args, and returns whatever the supplier gives on each call.
     */
    private static Presenter createPresenter(Supplier supplier, Context context, Bundle args) {
        return (Presenter) supplier.get();
    }

    /**
     * Returns the id unchanged, whatever the activity or args.
     */
    private static Integer layoutIdOf(int layoutId, Activity activity, Bundle args) {
        return layoutId;
    }

    private static Integer menuIdOf(int menuId, Activity activity, Bundle args) {
        return menuId;
    }

    private static Context wrapWithTheme(int themeId, Context context, Bundle bundle) {
        // themeId is treated as an attribute resolved against the context's current theme.
        // getResourceId yields 0 if the attribute is unset. The TypedArray is recycled before the
        // wrapper is built.
        TypedArray attr = context.obtainStyledAttributes(new int[]{themeId});
        int theme = attr.getResourceId(0, 0);
        attr.recycle();
        return new ContextThemeWrapper(context, theme);
    }

    public ScreenBuilder setContextFactory(BiFunction contextFactory) {
        this.contextFactory = contextFactory;
        return this;
    }

    public ScreenBuilder setLayoutFactory(BiFunction layoutFactory) {
        this.layoutFactory = layoutFactory;
        return this;
    }

    public ScreenBuilder setMenuFactory(BiFunction menuFactory) {
        this.menuFactory = menuFactory;
        return this;
    }

    public ScreenBuilder withContextTheme(int themeId) {
        return setContextFactory(new ContextThemeFunction(themeId));
    }

    public ScreenBuilder withLayoutId(int layoutId) {
        return setLayoutFactory(new LayoutIdFunction(layoutId));
    }

    public ScreenBuilder withMenuId(int menuId) {
        return setMenuFactory(new MenuIdFunction(menuId));
    }

}
