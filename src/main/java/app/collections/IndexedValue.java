/*
 * Immutable pairing of an int index with a value. Equality and hashing use both fields, so two
 * instances match only when the index and the value both agree, which lets it serve as a map key
 * or set element.
 */
package app.collections;

import java.util.Objects;

public final class IndexedValue {
    private final int index;
    private final Object value;

    public IndexedValue(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final Object getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IndexedValue)) {
            return false;
        }
        IndexedValue indexedValue = (IndexedValue) other;
        if (index != indexedValue.index) {
            return false;
        }
        // Objects.equals treats two null values as equal instead of throwing.
        if (!Objects.equals(value, indexedValue.value)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is 31 * index plus the value's hash, with null counted as 0, so index 2 with a
        // null value gives 62.
        int hashCode = index * 31;
        Object obj = this.value;
        return hashCode + (obj == null ? 0 : obj.hashCode());
    }

    @Override
    public String toString() {
        return "IndexedValue(index=" + this.index + ", value=" + this.value + ")";
    }
}
