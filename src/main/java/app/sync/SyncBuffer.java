package app.sync;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file handled by sync. It is known locally by path and name and remotely by an id that
 * setRemoteId can change.
 */
interface SyncBuffer {
    
    String getRemoteId();
    
    void setRemoteId(String id);
    
    String getPath();
    
    String getName();
    
    boolean exists();
    
    void writeBytes(byte[] content, String logTag) throws IOException;
    
    InputStream openInputStream() throws FileNotFoundException;
    
    int getSize();
    
    String computeHash(byte[] key) throws IOException;
    
    boolean isDirectory();
    
    SyncSource getSession();
    
    void setReadOnly(boolean readOnly);
}
