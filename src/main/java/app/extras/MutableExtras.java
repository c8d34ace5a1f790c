/*
 * Extras whose entries can be changed: it starts from a copy of another Extras' entries, or from
 * Extras.Empty.INSTANCE, and then accepts typed puts.
 */
package app.extras;

import androidx.annotation.NonNull;

/**
 * Variant of {@link Extras} that can be modified.
 */
public final class MutableExtras extends Extras {
    public MutableExtras() {
        this(Extras.Empty.INSTANCE);
    }

    public MutableExtras(@NonNull Extras initialExtras) {
        getMap().putAll(initialExtras.getMap());
    }

    public <T> void put(@NonNull Extras.ExtrasKey<T> key, T value) {
        getMap().put(key, value);
    }
}
