package app.sync;

import java.util.Set;

/**
 * Files looked up by name, which lock and unlock guard for a batch of work.
 */
public interface CloudFileStore {
    
    SyncBuffer getFile(String name);
    
    void putFile(SyncBuffer file);
    
    boolean contains(String name);
    
    Set<String> getFileNames();
    
    Set<String> getPendingFileNames();
    
    void unlock();
    
    void lock();
}
