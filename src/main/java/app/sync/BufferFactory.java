package app.sync;

/**
 * Gives the data handler of a buffer name.
 */
public interface BufferFactory {
    SyncSource create(String key);
}
