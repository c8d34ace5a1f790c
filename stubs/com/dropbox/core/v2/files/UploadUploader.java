// Stand-in for the Dropbox Java SDK (not to be had here): only the members app/dropbox calls.
// DbxClientV2 keeps the "App folder" in a local directory (system property dropbox.standin.dir,
// default <tmp>/dropbox-standin), so listing, revisions, upload, download and delete really work.
package com.dropbox.core.v2.files;

import java.io.IOException;
import java.io.InputStream;

import com.dropbox.core.DbxException;

public class UploadUploader {
    private final DbxUserFilesRequests files;
    private final String path;

    UploadUploader(DbxUserFilesRequests files, String path) {
        this.files = files;
        this.path = path;
    }

    public FileMetadata uploadAndFinish(InputStream in) throws DbxException, IOException {
        return files.store(path, in.readAllBytes());
    }
}
