package app.sync;

/**
 * Sync state of a local data slot: the hash last exchanged with the buffers and whether the slot
 * changed since.
 */
public final class CacheEntry {
    private final String hash;
    private final boolean dirty;

    public CacheEntry(String hash) {
        this(hash, false);
    }

    public CacheEntry(String hash, boolean dirty) {
        this.hash = hash;
        this.dirty = dirty;
    }

    public String getHash() {
        return hash;
    }

    public boolean isDirty() {
        return dirty;
    }
}
