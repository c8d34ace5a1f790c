// Stand-in for the Dropbox Java SDK (not to be had here): only the members app/dropbox calls.
// DbxClientV2 keeps the "App folder" in a local directory (system property dropbox.standin.dir,
// default <tmp>/dropbox-standin), so listing, revisions, upload, download and delete really work.
package com.dropbox.core.v2.files;

public class FileMetadata extends Metadata {
    private final String rev;
    private final long size;

    public FileMetadata(String name, String pathLower, String rev, long size) {
        super(name, pathLower);
        this.rev = rev;
        this.size = size;
    }

    public String getRev() {
        return rev;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "FileMetadata{" + pathLower + ", rev=" + rev + ", size=" + size + "}";
    }
}
