/*
 * Wraps one element in an array and passes it to ListUtils.asUnmodifiableList.
 */
package com.mimevel.screen.stats;

import app.billing.entitlement.ListUtils;

import java.util.List;

public abstract class Lists1 {
    public static <T> List<T> of(T e1) {
        return ListUtils.asUnmodifiableList(new Object[]{e1});
    }
}
