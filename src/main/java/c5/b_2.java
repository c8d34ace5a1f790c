/*
 * Runs a two-argument block at once on the calling thread and routes its outcome. a hands the
 * block a continuation derived from completion, with a value from J_2.c in place only for the
 * call. It then resumes that continuation with the failure, or with any result other than the
 * G4.b_2.c() sentinel. b runs the block against an event loop and turns a throw into a u_2.
 * eventLoop.h0 then decides whether b returns the sentinel, throws, or returns an unwrapped value.
 */
package c5;

import B4.k_2;
import B4.l_2;

import F4.d_2;
import F4.g_2;

import H4.h_2;

import O4.p;

import P4.v_2;

import W4.p0_2;
import W4.u_2;

import app.mainloader.B_2;
import app.mainloader.J_2;

public abstract class b_2
{
    public static final void a(p block, Object receiver, d_2 completion)
    {
        d_2 interceptedCompletion = h_2.a(completion);
        Object result;
        try
        {
            g_2 coroutineContext = completion.getContext();
            Object oldValue = J_2.c(coroutineContext, null);
            try
            {
                result = ((p) v_2.a(block, 2)).n(receiver, interceptedCompletion);
            }
            finally
            {
                // Restored in finally so the old value comes back even when the block throws.
                J_2.a(coroutineContext, oldValue);
            }
        }
        catch (Throwable e)
        {
            k_2.a_2 companion = k_2.i;
            interceptedCompletion.e(k_2.a(l_2.a(e)));
            // Returning here keeps the continuation from being resumed a second time below.
            return;
        }
        // When the block returns the sentinel, the continuation is not resumed here.
        if (result != G4.b_2.c())
        {
            interceptedCompletion.e(k_2.a(result));
        }
    }

    public static final Object b(B_2 eventLoop, Object receiver, p block)
    {
        try
        {
            // call safely may capture the exception
            Object result;
            try
            {
                result = ((p) v_2.a(block, 2)).n(receiver, eventLoop);
            }
            catch (Throwable e)
            {
                // Catching here means eventLoop.h0 receives a failure as a u_2 value rather than
                // as a thrown exception.
                result = new u_2(e, false, 2, null);
            }
            // process the call result without exceptions
            if (result == G4.b_2.c())
                return G4.b_2.c();
            Object resultValue = eventLoop.h0(result);
            if (resultValue == p0_2.b)
                return G4.b_2.c();
            // otherwise done
            if (resultValue instanceof u_2)   // throw completed exception
                throw ((u_2) resultValue).a;
            return p0_2.h(resultValue);
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
