package app.sync;

/**
 * Buffer bytes together with their hash, as CloudSyncer carries them between its steps.
 */
final class Contents {
    private byte[] data;
    private final String hash;

    Contents(byte[] data) {
        this(data, Hasher.computeHash(data));
    }

    Contents(byte[] data, String hash) {
        this.data = data;
        this.hash = hash;
    }

    Contents(Contents other) {
        this(other.data, other.hash);
    }

    byte[] getData() {
        return data;
    }

    String getHash() {
        return hash;
    }

    void clear() {
        data = null;
    }
}
