package app.inject;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A link in a chain of dependency sources. A request asks this link, then its parents. The chain
 * also travels in its scope Context: Dependencies made on that Context continue the chain. At the
 * root, a Context request gets the asking link's scope, and other types are answered by the
 * wrapped Contexts (the activity, for instance).
 */
public abstract class Dependencies {
    private final Dependencies parent;
    private final Context base;
    private Context scope;

    protected Dependencies(Context context) {
        this.parent = fromContext(context);
        this.base = context;
    }

    protected Dependencies(Dependencies parent) {
        this.parent = parent;
        this.base = parent.base;
    }

    /** A Context carrying this chain; made once. */
    public final Context getScope() {
        if (scope == null) {
            scope = new Scope(base, this);
        }
        return scope;
    }

    /**
     * This link's own answer, or null. origin is the link the request started from.
     */
    protected abstract Object lookup(Dependencies origin, Object owner, String name, Class type);

    /**
     * Null when no link has a match.
     */
    public final Object get(Object owner, String name, Class type) {
        for (Dependencies d = this; d != null; d = d.parent) {
            Object value = d.lookup(this, owner, name, type);
            if (value != null) {
                return value;
            }
            if (d.parent == null && name == null) {
                return fromRoot(d.base, type);
            }
        }
        return null;
    }

    private Object fromRoot(Context context, Class type) {
        if (type.isInstance(getScope())) {
            return getScope();
        }
        for (Context c = context; c != null; c = c instanceof ContextWrapper ? ((ContextWrapper) c).getBaseContext() : null) {
            if (type.isInstance(c)) {
                return c;
            }
        }
        return null;
    }

    private static Dependencies fromContext(Context context) {
        for (Context c = context; c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c instanceof Scope) {
                return ((Scope) c).dependencies;
            }
        }
        return null;
    }

    private static final class Scope extends ContextWrapper {
        final Dependencies dependencies;

        Scope(Context base, Dependencies dependencies) {
            super(base);
            this.dependencies = dependencies;
        }
    }
}
