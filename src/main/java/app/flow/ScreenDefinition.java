package app.flow;

import android.app.Activity;
import android.content.Context;

import java.util.Objects;
import navigation.FlowKey;

import java.util.function.BiFunction;
import java.util.function.Supplier;

/**
 * Subclass of FlowKey that fixes the builder's factories at construction. It evaluates them on
 * demand with the caller's Activity or Context and the key's getArgs(). Each getter has its own
 * fallback when its factory is absent: 0 for menu and title, null for the theme resource, the
 * unchanged context for wrapContext, and an IllegalStateException for layout. A factory that
 * returns a non-Integer makes the cast throw.
 */
public abstract class ScreenDefinition extends FlowKey {
    private final BiFunction presenterFactory;
    private final BiFunction layoutFactory;
    private final BiFunction titleFactory;
    private final BiFunction contextFactory;
    private final BiFunction menuFactory;
    private final BiFunction backgroundFactory;

    protected ScreenDefinition(ScreenBuilder builder) {
        BiFunction factory = builder.factory;
        // A builder without a presenter factory fails here with NullPointerException.
        Objects.requireNonNull(factory);
        this.presenterFactory = factory;
        this.layoutFactory = builder.layoutFactory;
        this.titleFactory = builder.titleFactory;
        this.contextFactory = builder.contextFactory;
        this.menuFactory = builder.menuFactory;
        this.backgroundFactory = builder.backgroundFactory;
    }

    protected static ScreenBuilder builder(Supplier supplier) {
        return new ScreenBuilder(supplier);
    }

    public final Presenter createPresenter(Context context) {
        // Each call creates a new presenter from the factory.
        return (Presenter) this.presenterFactory.apply(context, getArgs());
    }

    public final int getMenuResource(Activity activity) {
        BiFunction multiFunction = this.menuFactory;
        if (multiFunction == null) {
            return 0;
        }
        return ((Integer) multiFunction.apply(activity, getArgs())).intValue();
    }

    public final int getLayoutResource(Activity activity) {
        BiFunction multiFunction = this.layoutFactory;
        if (multiFunction != null) {
            return ((Integer) multiFunction.apply(activity, getArgs())).intValue();
        }
        // Only the layout has no fallback, so every screen shown this way needs withLayoutId or
        // setLayoutFactory.
        throw new IllegalStateException("No layout specified");
    }

    public final int getTitleResource(Activity activity) {
        BiFunction multiFunction = this.titleFactory;
        if (multiFunction == null) {
            return 0;
        }
        return ((Integer) multiFunction.apply(activity, getArgs())).intValue();
    }

    public final Integer getThemeResource(Context context) {
        // Reads the background factory; with none set, null tells the caller there is no value.
        BiFunction multiFunction = this.backgroundFactory;
        if (multiFunction == null) {
            return null;
        }
        return (Integer) multiFunction.apply(context, getArgs());
    }

    public final Context wrapContext(Context context) {
        BiFunction multiFunction = this.contextFactory;
        return multiFunction != null ? (Context) multiFunction.apply(context, getArgs()) : context;
    }
}
