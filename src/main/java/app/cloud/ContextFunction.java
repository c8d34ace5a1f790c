/*
 * Adapts CloudProvider.create to java.util.function.Function so it can be passed to
 * computeIfAbsent; the captured context is applied to whichever provider key is missing.
 */
package app.cloud;

import android.content.Context;


import java.util.function.Function;

public final class ContextFunction implements Function {
   public final Context context;

   public ContextFunction(Context context) {
      this.context = context;
   }

   public Function andThen(Function after) {
      return Function.super.andThen(after);
   }

   @Override
   public final Object apply(Object provider) {
      return CloudProvider.create(this.context, (CloudProvider) provider);
   }

   public Function compose(Function before) {
      return Function.super.compose(before);
   }
}
