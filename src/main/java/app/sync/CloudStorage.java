/*
 * Remote storage operations: list all versions, upload encrypted bytes under a name, and delete or
 * download a version by id.
 */
package app.sync;

import java.io.IOException;

public interface CloudStorage {
    CloudListing listFiles() throws IOException;

    void upload(String fileId, String oldRevisionId, byte[] bytes) throws IOException;

    boolean delete(Object id) throws IOException;

    byte[] download(Object id) throws IOException;
}
