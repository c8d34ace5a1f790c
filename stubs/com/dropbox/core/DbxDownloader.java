// Stand-in for the Dropbox Java SDK (not to be had here): only the members app/dropbox calls.
// DbxClientV2 keeps the "App folder" in a local directory (system property dropbox.standin.dir,
// default <tmp>/dropbox-standin), so listing, revisions, upload, download and delete really work.
package com.dropbox.core;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class DbxDownloader<R> {
    private final R result;
    private final Path file;

    public DbxDownloader(R result, Path file) {
        this.result = result;
        this.file = file;
    }

    public R download(OutputStream out) throws DbxException, IOException {
        Files.copy(file, out);
        return result;
    }
}
