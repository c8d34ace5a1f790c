/*
 * Long-indexed sequence of items with lookup by index, reverse lookup, and groups.
 */
package com.mimevel.widget;

import java.util.List;

public interface ItemSequence {
    Object getItemAt(long index);
    boolean hasItemAt(long index);
    boolean isValidIndex(long index);

    Long indexOf(Object item);

    List getItems();

    List getGroupAt(long index);
}
