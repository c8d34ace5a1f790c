package app.sync;

/**
 * The data of a local slot (null when there is nothing to export) with its sync state.
 */
public final class CachedSlot {
    private final Object data;
    private final CacheEntry version;

    public CachedSlot(Object data, CacheEntry version) {
        this.data = data;
        this.version = version;
    }

    public Object getData() {
        return data;
    }

    public CacheEntry getVersion() {
        return version;
    }
}
