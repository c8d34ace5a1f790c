/*
 * Copies an array into a new unmodifiable list and throws NullPointerException on any null
 * element. Later changes to the array do not show in the list.
 */
package app.billing.entitlement;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ListUtils {
    public static List asUnmodifiableList(Object[] array) {
        List arrayList = new ArrayList(array.length);
        for (Object obj : array) {
            arrayList.add(Objects.requireNonNull(obj));
        }
        return Collections.unmodifiableList(arrayList);
    }
}
