package app.sync;

import java.util.Set;

/**
 * Files looked up by name, with an index that loadIndex reads and saveIndex writes.
 */
public interface CloudFileStore {
    
    SyncBuffer getFile(String name);
    
    void putFile(SyncBuffer file);
    
    boolean contains(String name);
    
    Set<String> getFileNames();
    
    Set<String> getPendingFileNames();
    
    void loadIndex();
    
    void saveIndex();
}
