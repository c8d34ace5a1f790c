/*
 * Set counterparts of the map builders: createSetBuilder makes a D4.h_2, build casts back to that
 * type, and setOf wraps one element with Collections.singleton.
 */
package app.collections;

import java.util.Collections;
import java.util.Set;

abstract class SetBuildersKt {

    public static Set build(Set builder) {
        P4.k_2.e(builder, "builder");
        return ((D4.h_2) builder).k();
    }

    public static Set createSetBuilder() {
        return new D4.h_2();
    }

    public static Set setOf(Object element) {
        Set singleton = Collections.singleton(element);
        P4.k_2.d(singleton, "singleton(element)");
        return singleton;
    }
}
