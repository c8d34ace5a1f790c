package app.resources2;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds a map of closeables and a set of resources, and closes them all in close. The volatile
 * closed flag makes later calls return at once. Map values close in insertion order, then the
 * set's entries, each through closeQuietly, so one failure does not stop the rest. Only the set is
 * cleared afterwards.
 */
public final class CloseableRegistry {

    private volatile boolean closed;

    private final LockHandle lock = new LockHandle();

    private final Map closeables = new LinkedHashMap();

    private final Set resources = new LinkedHashSet();

    private final void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // Ignored, so the closeables after this one still close.
            }
        }
    }


    public final void close() {
        if (closed) {
            return;
        }

        closed = true;

        synchronized (lock) {
            for (AutoCloseable closeable : (Collection<AutoCloseable>) closeables.values()) {
                closeQuietly(closeable);
            }


            for (AutoCloseable closeable : (Set<AutoCloseable>) resources) {
                closeQuietly(closeable);
            }
            resources.clear();
        }
    }
}
