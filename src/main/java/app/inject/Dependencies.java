package app.inject;

import android.content.Context;

/**
 * A link in a chain of dependency sources. A request asks this link, then its parents; the root
 * also answers with its Context for any type the Context is an instance of.
 */
public abstract class Dependencies {
    private final Dependencies parent;
    private final Context scope;

    protected Dependencies(Context context) {
        this.parent = null;
        this.scope = context;
    }

    protected Dependencies(Dependencies parent) {
        this.parent = parent;
        this.scope = parent.getScope();
    }

    public final Context getScope() {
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
            if (d.parent == null && name == null && type.isInstance(d.scope)) {
                return d.scope;
            }
        }
        return null;
    }
}
