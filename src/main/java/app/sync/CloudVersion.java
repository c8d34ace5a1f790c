package app.sync;

/**
 * One file of a buffer in the cloud: the backend's handle for it, the buffer name, the hash of its
 * contents and its size.
 */
public final class CloudVersion {
    private final Object id;
    private final String name;
    private final String hash;
    private final long size;

    public CloudVersion(Object id, String name, String hash, long size) {
        this.id = id;
        this.name = name;
        this.hash = hash;
        this.size = size;
    }

    public Object getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHash() {
        return hash;
    }

    @Override
    public String toString() {
        return "CloudVersion{name='" + name + "', hash='" + hash + "', size=" + size + ", id=" + id + '}';
    }
}
