/*
 * Holds the latest context and a set of listeners: c stores a context and notifies each listener,
 * a registers a listener, and b clears the stored context.
 */
package c;

import P4.k_2;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class a_2 {
    private volatile Context b;
    private final Set a = new CopyOnWriteArraySet<>();

    // Registers a listener; it is notified at once if a context is already available
    public final void a(b_2 listener) {
        k_2.e(listener, "listener");
        // The field is read once, so the listener gets a single consistent context even if c runs
        // meanwhile.
        Context activeContext = this.b;
        if (activeContext != null) {
            listener.a(activeContext);
        }

        // The copy-on-write set ignores duplicates and lets c iterate over a snapshot while other
        // listeners are being added.
        this.a.add(listener);
    }

    public final void b() {
        this.b = null;
    }

    public final void c(Context context) {
        k_2.e(context, "context");
        this.b = context;
        for (b_2 listener : (Set<b_2>) this.a) {
            listener.a(context);
        }

    }
}
