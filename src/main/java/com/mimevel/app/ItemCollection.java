/*
 * Process-wide singleton holding a list of items that can be read only through isEmpty and
 * iteration.
 */
package com.mimevel.app;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemCollection implements Iterable<Object> {
    private final List<Object> items = new ArrayList<>();
    private static final ItemCollection instance = new ItemCollection();

    private ItemCollection() {}

    public static ItemCollection getInstance() {
        return instance;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<Object> iterator() {
        // Returns the backing list's own iterator, so calling its remove changes the shared list.
        return items.iterator();
    }
}
