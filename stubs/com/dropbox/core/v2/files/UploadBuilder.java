// Stand-in for the Dropbox Java SDK (not to be had here): only the members app/dropbox calls.
// DbxClientV2 keeps the "App folder" in a local directory (system property dropbox.standin.dir,
// default <tmp>/dropbox-standin), so listing, revisions, upload, download and delete really work.
package com.dropbox.core.v2.files;

public class UploadBuilder {
    private final DbxUserFilesRequests files;
    private final String path;

    UploadBuilder(DbxUserFilesRequests files, String path) {
        this.files = files;
        this.path = path;
    }

    public UploadBuilder withMode(WriteMode mode) {
        return this;
    }

    public UploadUploader start() {
        return new UploadUploader(files, path);
    }
}
