/*
 * Copies a collection into a new list in iteration order and wraps it as unmodifiable. A null
 * element throws NullPointerException, so the result never holds nulls.
 */
package com.mimevel.screen.stats;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class UnmodifiableLists {
    public static <E> List<E> copyOf(Collection<? extends E> coll) {
        List<E> list = new ArrayList<>(coll.size());
        for (E e : coll) {
            list.add(Objects.requireNonNull(e));
        }

        return Collections.unmodifiableList(list);
    }
}
