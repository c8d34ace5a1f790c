/*
 * An abstract one-argument operation whose toString joins H_2.a and H_2.b of itself with '@'.
 */
package b5;

import W4.H_2;

public abstract class y_2 {
   public abstract Object a(Object value);

   @Override
   public String toString() {
      return H_2.a(this) + '@' + H_2.b(this);
   }
}
