/*
 * Parallel task over a Spliterator that gathers each leaf's elements into a node built through j
 * and k. It joins child nodes as they complete, and at the task where d() holds it trims the
 * result to a range starting at l. Each task keeps its subtree's element count in n and marks
 * itself done with o. When m is non-negative, completed tasks add up the counts of everything to
 * their left and call i() once l + m elements are known.
 */
package java.util.stream;

import java.util.Spliterator;

import java.util.concurrent.CountedCompleter;
import java.util.function.IntFunction;

final class z2_2 extends c_2 {
    private final b_2 j;
    private final IntFunction k;
    private final long l;
    private final long m;
    private long n;
    /**
     * Volatile because other tasks read it while walking the tree in k(target) and onCompletion.
     */
    private volatile boolean o;

    z2_2(b_2 helper, b_2 helper2, Spliterator spliterator, IntFunction generator, long offset, long limit) {
        super(helper2, spliterator);
        this.j = helper;
        this.k = generator;
        this.l = offset;
        this.m = limit;
    }

    z2_2(z2_2 parent, Spliterator spliterator) {
        super(parent, spliterator);
        this.j = parent.j;
        this.k = parent.k;
        this.l = parent.l;
        this.m = parent.m;
    }

    // Counts elements of the subtree, skipping the right child once the target is reached
    private long k(long target) {
        // A completed subtree answers from n; otherwise the children are summed, skipping the
        // right one once the left reaches target. With target 5 and a left count of 6, the result
        // is 6.
        if (!this.o) {
            z2_2 left = (z2_2) this.d;
            z2_2 right = (z2_2) this.e;
            if (!(left == null || right == null)) {
                long leftCount = left.k(target);
                return leftCount < target ? leftCount + right.k(target) : leftCount;
            }
        }
        return this.n;
    }

    @Override
    protected final Object a() {
        // -1 passes an unknown size to j.J; a real size is used only when d() holds and the SIZED
        // flag is set in j.c.
        long size = -1;
        K0_2 node;
        if (d()) {
            if (e3_2.SIZED.s(this.j.c)) {
                size = this.j.C(this.b);
            }
            C0_2 builder = this.j.J(size, this.k);
            p2_2 opSink = this.j.N(this.a.G(), builder);
            p2_2 wrappedSink = this.a.S(opSink);
            this.a.x(this.b, wrappedSink);
            node = builder.a_6();
        } else {
            C0_2 builder2 = this.j.J(-1, this.k);
            // With l of 0, elements go through the sinks built by N and S; otherwise the builder
            // is handed to R directly.
            if (this.l == 0) {
                p2_2 opSink2 = this.j.N(this.a.G(), builder2);
                p2_2 wrappedSink2 = this.a.S(opSink2);
                this.a.x(this.b, wrappedSink2);
            } else {
                this.a.R(this.b, builder2);
            }
            node = builder2.a_6();
            // Caching the count and setting o lets k answer without recursing; clearing b drops
            // the spliterator reference.
            this.n = node.count();
            this.o = true;
            this.b = null;
        }
        return node;
    }

    @Override
    protected final e_2 e(Spliterator spliterator) {
        return new z2_2(this, spliterator);
    }

    @Override
    protected final void h() {
        this.i = true;
        if (this.o) {
            f(y0_2.K(this.j.E()));
        }
    }

    @Override
    protected final Object j() {
        return y0_2.K(this.j.E());
    }

    @Override
    public final void onCompletion(CountedCompleter countedCompleter) {
        K0_2 node;
        boolean noChildren = true;
        if (this.d != null) {
            noChildren = false;
        }
        if (!noChildren) {
            // When i is set, the summed count is dropped to 0. A zero-count left child lets the
            // right node be reused without combining.
            this.n = ((z2_2) this.d).n + ((z2_2) this.e).n;
            if (this.i) {
                this.n = 0;
                node = y0_2.K(this.j.E());
            } else if (this.n != 0) {
                if (((z2_2) this.d).n == 0) {
                    node = (K0_2) ((z2_2) this.e).c();
                } else {
                    node = y0_2.I(this.j.E(), (K0_2) ((z2_2) this.d).c(), (K0_2) ((z2_2) this.e).c());
                }
            } else {
                node = y0_2.K(this.j.E());
            }
            if (d()) {
                // The upper bound is l + m capped by the node count, or n when m is negative. For
                // example, l = 2, m = 3 and 10 elements give h(2, 5, k).
                node = node.h(this.l, this.m >= 0 ? Math.min(node.count(), this.l + this.m) : this.n, this.k);
            }
            f(node);
            this.o = true;
        }
        // The target is l + m. For example, l = 1 and m = 2 give 3, so a leaf holding 1 element
        // whose left siblings hold 2 reaches it and calls i().
        if (this.m >= 0 && !d()) {
            long target = this.l + this.m;
            long reached = this.o ? this.n : k(target);
            if (reached >= target) {
                i();
            } else {
                // Walk up the tree, adding the counts of left siblings until the target is reached
                z2_2 child = this;
                while (true) {
                    z2_2 parent = (z2_2) child.getCompleter();
                    if (parent == null) {
                        break;
                    } else if (child != parent.e) {
                        child = parent;
                    } else {
                        z2_2 left = (z2_2) parent.d;
                        if (left != null) {
                            reached += left.k(target);
                            if (reached >= target) {
                                i();
                                break;
                            }
                        }
                        child = parent;
                    }
                }
                if (reached < target) {
                    super.onCompletion(countedCompleter);
                    return;
                }
            }
        }
        super.onCompletion(countedCompleter);
    }
}
