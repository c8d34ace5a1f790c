package com.mimevel.screen.stats;

import java.util.List;

import app.billing.entitlement.ListUtils;

public abstract class ListOfEight {
    public static List create(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8) {
        // Builds a list of the eight arguments in argument order through ListUtils.
        return ListUtils.asUnmodifiableList(new Object[]{p1, p2, p3, p4, p5, p6, p7, p8});
    }
}
