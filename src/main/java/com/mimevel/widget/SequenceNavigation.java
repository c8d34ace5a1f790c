/*
 * An index has a previous or next item when getItemAt at i-1 or i+1 is non-null.
 */
package com.mimevel.widget;

public abstract class SequenceNavigation {
    public static boolean hasPrevious(ItemSequence sequence, long i) {
        return sequence.getItemAt(i - 1L) != null;
    }

    public static boolean hasNext(ItemSequence sequence, long i) {
        return sequence.getItemAt(i + 1L) != null;
    }
}
