/*
 * Contract for loadable factories: b builds an s0_2 from the full factory list, a supplies the
 * error hint, and c gives the priority that u_2 compares.
 */
package b5;

import W4.s0_2;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface t_2 {
    s0_2 b(List factories)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
    String a();
    int c();
}
