/*
 * Wraps one element in an unmodifiable list; a null element throws NullPointerException.
 */
package app.billing.entitlement;

import java.util.List;

public abstract class SingletonLists {
    public static List singletonList(Object obj) {
        return ListUtils.asUnmodifiableList(new Object[]{obj});
    }
}
