// Stand-in for the Dropbox Java SDK (not to be had here): only the members app/dropbox calls.
// DbxClientV2 keeps the "App folder" in a local directory (system property dropbox.standin.dir,
// default <tmp>/dropbox-standin), so listing, revisions, upload, download and delete really work.
package com.dropbox.core.v2;

import java.io.File;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.files.DbxUserFilesRequests;

public class DbxClientV2 {
    private final DbxUserFilesRequests files;

    public DbxClientV2(DbxRequestConfig config, DbxCredential credential) {
        File root = new File(System.getProperty("dropbox.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "dropbox-standin").getPath()));
        files = new DbxUserFilesRequests(root.toPath(), credential);
    }

    public DbxUserFilesRequests files() {
        return files;
    }
}
