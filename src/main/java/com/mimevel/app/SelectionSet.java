/*
 * Keeps a set of selected parcelable items and tells registered listeners the new size after
 * changes. notifyListeners always returns true, so boolean methods can return its result. clear
 * and replaceSelection return false without notifying when nothing would change, while toggle and
 * restore notify every time. The selection is saved to a Bundle as a parcelable array and restored
 * from one, and getSelected hands out a copy of the set.
 */
package com.mimevel.app;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SelectionSet implements Iterable {
    private final Set selected = new HashSet();
    /**
     * Copy-on-write iteration works on a snapshot, so listeners may add or remove listeners during
     * a notification; addIfAbsent keeps each listener only once.
     */
    private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();

    public interface SelectionListener {
        void onSizeChanged(int size);
    }

    private boolean notifyListeners() {
        int size = selected.size();
        for (SelectionListener listener : (CopyOnWriteArrayList<SelectionListener>) listeners) {
            listener.onSizeChanged(size);
        }
        return true;
    }

    public boolean isEmpty() {
        return selected.isEmpty();
    }

    @Override
    public Iterator iterator() {
        return selected.iterator();
    }

    public void addListener(SelectionListener listener) {
        listeners.addIfAbsent(listener);
    }

    /**
     * Returns false and stays silent when the set is already empty.
     */
    public boolean clear() {
        if (selected.isEmpty())
            return false;

        selected.clear();

        return notifyListeners();
    }

    public boolean contains(Parcelable cellGroup) {
        return selected.contains(cellGroup);
    }

    public Set getSelected() {
        return new HashSet(selected);
    }

    /**
     * HashSet order is unspecified, so which element comes back is arbitrary; returns null when
     * the set is empty.
     */
    public Parcelable first() {
        return selected.isEmpty() ? null : (Parcelable) selected.iterator().next();
    }

    public void removeListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Replaces the selection rather than merging into it. A null state or a missing key leaves it
     * empty, and listeners hear the size even if it did not change.
     */
    public void restore(Bundle state, String key) {
        selected.clear();

        if (state != null) {
            Parcelable[] selectedArray = state.getParcelableArray(key);
            if (selectedArray != null) {
                Collections.addAll(selected, selectedArray);
            }
        }

        notifyListeners();
    }

    public boolean removeAll(Collection cellGroups) {
        // Because && short-circuits, listeners are notified only when removeAll changed the set;
        // otherwise the method returns false.
        return selected.removeAll(cellGroups) && notifyListeners();
    }

    public void save(Bundle state, String key) {
        // Stored as a Parcelable array under the given key, which restore reads back.
        Parcelable[] selectedArray = (Parcelable[]) selected.toArray(new Parcelable[0]);
        state.putParcelableArray(key, selectedArray);
    }

    public int size() {
        return selected.size();
    }

    /**
     * Equal sets return false with no notification. Example: a selection {a,b} given {b,a} is
     * equal, so nothing fires. Otherwise the contents are swapped and true is returned.
     */
    public boolean replaceSelection(Set groups) {
        if (selected.equals(groups))
            return false;

        selected.clear();
        selected.addAll(groups);

        return notifyListeners();
    }

    @Override
    public String toString() {
        return "Selection{size=" + selected.size() + "}";
    }

    /**
     * Adds the item if absent and removes it if present, then notifies in either case.
     */
    public void toggle(Parcelable cellGroup) {
        if (selected.contains(cellGroup)) {
            selected.remove(cellGroup);
        } else {
            selected.add(cellGroup);
        }

        notifyListeners();
    }
}
