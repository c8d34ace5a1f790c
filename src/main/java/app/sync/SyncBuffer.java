package app.sync;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A local buffer handled by sync, known by name: its bytes, their hash, the base hash of the
 * cloud version last synced, and a dirty flag.
 */
interface SyncBuffer {
    
    String getHash();
    
    void setBaseHash(String baseHash);
    
    String getBaseHash();
    
    String getName();
    
    boolean isDirty();
    
    void writeBytes(byte[] content, String hash) throws IOException;
    
    InputStream openInputStream() throws FileNotFoundException;
    
    int getIndex();
    
    String writeHashed(byte[] data) throws IOException;
    
    boolean hasHash();
    
    SyncSource getDataHandler();
    
    void setDirty(boolean dirty);
}
