/*
 * Helpers that run a handler on an element and turn any failure into an O_2 whose message names
 * the element.
 */
package b5;

public abstract class x_2 {
   public static final O4.l_2 a(final O4.l_2 handler, final Object element, final F4.g_2 context) {
      // The wrapper ignores the throwable it receives and runs the original handler on the
      // captured element.
      final class UndeliveredHandler extends P4.l_2 implements O4.l_2 {
         UndeliveredHandler() {
            super(1);
         }

         public final void handle(Throwable cause) {
            x_2.b(handler, element, context);
         }

         @Override
         public Object h(Object value) {
            handle((Throwable) value);
            return B4.r_2.a;
         }
      }
      return new UndeliveredHandler();
   }

   public static final void b(O4.l_2 handler, Object element, F4.g_2 context) {
      // A failure is passed with the context to W4.C_2.a; when the handler succeeds, c returns
      // null and nothing more happens.
      O_2 exception = c(handler, element, null);
      if (exception != null) {
         W4.C_2.a(context, exception);
      }

   }

   public static O_2 d(O4.l_2 handler, Object element, O_2 exception, int mask, Object unused) {
      return c(handler, element, (mask & 2) != 0 ? null : exception);
   }

   public static final O_2 c(O4.l_2 handler, Object element, O_2 exception) {
      try {
         handler.h(element);
      } catch (Throwable throwable) {
         // A new O_2 is made only when none was given, or when the given one already wraps this
         // throwable; otherwise the throwable goes to B4.a_2.a along with the existing exception,
         // which is then returned.
         if (exception == null || exception.getCause() == throwable) {
            return new O_2("Exception in undelivered element handler for " + element, throwable);
         } else {
            B4.a_2.a(exception, throwable);
         }
      }

      return exception;
   }
}
