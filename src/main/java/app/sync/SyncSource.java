package app.sync;

import java.io.IOException;
import java.io.InputStream;

/**
 * Returned by SyncBuffer.getDataHandler. It stores, verifies and merges streams, and marks a version
 * as saved.
 */
public interface SyncSource {
    
    void markSaved(String version);
    
    void store(InputStream input, String version) throws IOException;
    
    boolean isSupported(InputStream stream) throws IOException;
    
    byte[] createEmpty();
    
    CachedSlot getCachedSlot();
    
    byte[] merge(InputStream cloudInput, InputStream cacheInput) throws IOException;
}
