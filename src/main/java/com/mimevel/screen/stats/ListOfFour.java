package com.mimevel.screen.stats;

import java.util.List;

import app.billing.entitlement.ListUtils;

public abstract class ListOfFour {
    public static List create(Object p1, Object p2, Object p3, Object p4) {
        // Builds a list of the four arguments in argument order through ListUtils.
        return ListUtils.asUnmodifiableList(new Object[]{p1, p2, p3, p4});
    }
}
