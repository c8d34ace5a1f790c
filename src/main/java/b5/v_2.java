package b5;

import W4.s0_2;

import java.util.List;

public abstract class v_2 {
   /**
    * Checks whether the dispatcher's P0() is a w_2, the type the failure path is declared to
    * return.
    */
   public static final boolean c(s0_2 dispatcher) {
      return dispatcher.P0() instanceof w_2;
   }

   // Bridge for default arguments: bit 1 drops the cause, bit 2 drops the hint
   static w_2 access$000(Throwable cause, String errorHint, int mask, Object unused) {
      return a((mask & 1) != 0 ? null : cause, (mask & 2) != 0 ? null : errorHint);
   }

   // Never returns: rethrows the cause, or reports the missing main dispatcher
   static final w_2 a(Throwable cause, String errorHint) {
      try {
         if (cause != null) {
            throw cause;
         }
         d();
         // Never reached, because d() always throws.
         throw new B4.d_2();
      } catch (Throwable thrown) {
         // Every throwable leaves unwrapped, checked or not.
         throw rethrow(thrown);
      }
   }

   public static final s0_2 e(t_2 factory, List factories) {
      s0_2 dispatcher;
      try {
         // This method returns only when b() succeeds. Any failure is rethrown through a.
         dispatcher = factory.b(factories);
      } catch (Throwable throwable) {
         dispatcher = a(throwable, factory.a());
      }

      return dispatcher;
   }

   public static final Void d() {
      throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
   }

   // Throws any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
