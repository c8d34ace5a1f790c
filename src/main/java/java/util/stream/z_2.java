/*
 * Pipeline stage that stores a kind code m and a target n. In N it wraps the downstream sink by
 * kind: 0 gives y_2, 1 gives t_2 with 5, 2 gives p with 6, and any other value gives c2_2. The
 * DoubleConsumer constructor fixes the kind at 1.
 */
package java.util.stream;

import java.util.function.DoubleConsumer;

final class z_2 extends B_2 {
    public final int m;
    final Object n;

    public z_2(b_2 upstream, int opFlags, Object target, int kind) {
        super(upstream, opFlags, 1);
        this.m = kind;
        this.n = target;
    }

    public z_2(b_2 upstream, DoubleConsumer doubleConsumer) {
        super(upstream, 0, 1);
        this.m = 1;
        this.n = doubleConsumer;
    }

    @Override
    final p2_2 N(int flags, p2_2 sink) {
        switch (this.m) {
            case 0:
                return new y_2(this, sink);
            case 1:
                return new t_2(this, sink, 5);
            case 2:
                return new p(this, sink, 6);
            default:
                return new c2_2(this, sink);
        }
    }
}
