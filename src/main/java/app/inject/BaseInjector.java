package app.inject;

import android.content.Context;

/**
 * Dependencies that make an object for each owner that asks for a type. Made objects that are
 * Dismissable are dismissed when ScopeRegistry.release is called for their owner.
 */
public abstract class BaseInjector extends Dependencies {

    protected BaseInjector(Context context) {
        super(context);
    }

    protected BaseInjector(Dependencies parent) {
        super(parent);
    }

    /**
     * context is the Dependencies the request started from. Null when this type is not provided.
     */
    protected abstract Object provide(Dependencies context, Object owner, Class aClass);

    @Override
    protected final Object lookup(Dependencies origin, Object owner, String name, Class type) {
        if (name != null) {
            return null;
        }
        Object value = provide(origin, owner, type);
        if (value instanceof Dismissable) {
            ScopeRegistry.track(owner, (Dismissable) value);
        }
        return value;
    }
}
