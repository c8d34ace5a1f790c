package app.sync;

import java.io.IOException;
import java.io.InputStream;

/**
 * Returned by CloudFile.getSession. It writes, verifies and merges streams, and deletes files by
 * name.
 */
public interface SyncSource {
    
    void deleteFile(String fileName);
    
    void writeStream(InputStream content, String fileName) throws IOException;
    
    boolean verifyStream(InputStream stream) throws IOException;
    
    byte[] getDigest();
    
    CachedSlot getReport();
    
    byte[] mergeStreams(InputStream primary, InputStream secondary) throws IOException;
}
