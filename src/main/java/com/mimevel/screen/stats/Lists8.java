/*
 * Packs eight elements, in argument order, into one array and passes it to
 * ListUtils.asUnmodifiableList.
 */
package com.mimevel.screen.stats;

import app.billing.entitlement.ListUtils;

import java.util.List;

public abstract class Lists8 {
    public static <T> List<T> of(T e1, T e2, T e3, T e4, T e5, T e6, T e7, T e8) {
        return ListUtils.asUnmodifiableList(new Object[]{e1, e2, e3, e4, e5, e6, e7, e8});
    }
}
