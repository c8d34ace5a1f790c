/*
 * Builds one shared s0_2 during class initialization. It loads every t_2 through ServiceLoader,
 * keeps the factory whose c() is highest, and asks it through v_2.e to build from the whole list.
 * When no factory exists, the factory yields null, or anything throws, control falls back to
 * v_2.access$000.
 */
package b5;

import W4.s0_2;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public final class u_2 {
    public static final u_2 a = new u_2();

    public static final s0_2 b;

    private u_2() {
    }

    private final s0_2 a() {
        s0_2 dispatcher;
        try {
            List factories = U4.g_2.k(U4.g_2.c(
                    ServiceLoader.load(t_2.class, t_2.class.getClassLoader()).iterator()
            ));
            // Pick the factory with the highest priority
            Iterator iterator = factories.iterator();
            Object best;
            if (!iterator.hasNext()) {
                best = null;
            } else {
                best = iterator.next();
                if (iterator.hasNext()) {
                    int bestPriority = ((t_2) best).c();
                    do {
                        Object candidate = iterator.next();
                        int priority = ((t_2) candidate).c();
                        // Strict comparison keeps the earlier factory on equal priority; for
                        // example, priorities 5, 9, 9 pick the first 9.
                        if (bestPriority < priority) {
                            best = candidate;
                            bestPriority = priority;
                        }
                    } while (iterator.hasNext());
                }
            }

            t_2 factory = (t_2) best;
            if (factory != null) {
                dispatcher = v_2.e(factory, factories);
                if (dispatcher != null) {
                    return dispatcher;
                }
            }

            // Mask 3 passes neither cause nor hint, so v_2.a ends in the IllegalStateException
            // from d(); the catch below passes whatever is thrown on with mask 2, which keeps it
            // as the cause.
            dispatcher = v_2.access$000(null, null, 3, null);
        } catch (Throwable throwable) {
            dispatcher = v_2.access$000(throwable, null, 2, null);
        }
        return dispatcher;
    }

    static {
        G_2.f("kotlinx.coroutines.fast.service.loader", true);
        b = a.a();
    }
}
