/*
 * Starts a continuation or a newly created coroutine. If starting throws, the throwable goes to
 * the completion through a and is then rethrown to the caller. d is a mask-style bridge to c in
 * which bit 4 of mask drops onCancellation.
 */
package c5;

import B4.k_2;
import B4.l_2;
import B4.r_2;

import F4.d_2;

import O4.p;

public abstract class a_2
{
    /**
     * Resumes the given continuation with the failure and then rethrows it.
     */
    private static final void a(d_2 completion, Throwable e)
    {
        try
        {
            k_2.a_2 companion = k_2.i;
            completion.e(k_2.a(l_2.a(e)));
            // Rethrowing after resuming lets the caller see the failure too; the catch below
            // receives this same throwable.
            throw e;
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    public static final void b(d_2 receiverContinuation, d_2 completion)
    {
        try
        {
            d_2 intercepted = G4.b_2.b(receiverContinuation);
            k_2.a_2 companion = k_2.i;
            b5.k_2.c(intercepted, k_2.a(r_2.a), null, 2, null);
        }
        catch (Throwable e)
        {
            a(completion, e);
        }
    }

    public static final void c(p block, Object receiver, d_2 completion, O4.l_2 onCancellation)
    {
        try
        {
            // Create the coroutine, then intercept it
            d_2 intercepted = G4.b_2.b(G4.b_2.a(block, receiver, completion));
            k_2.a_2 companion = k_2.i;
            b5.k_2.b(intercepted, k_2.a(r_2.a), onCancellation);
        }
        catch (Throwable e)
        {
            a(completion, e);
        }
    }

    public static void d(p block, Object receiver, d_2 completion, O4.l_2 onCancellation, int mask, Object unused)
    {
        // For example, mask 4 or 5 passes null for onCancellation, while mask 0 or 2 passes it
        // through; the last argument is ignored.
        c(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    /**
     * The cast is erased, so any Throwable, checked or not, leaves without a throws clause.
     * Callers write throw on the result only so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
