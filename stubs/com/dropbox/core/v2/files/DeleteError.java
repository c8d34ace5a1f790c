// Stand-in for the Dropbox Java SDK (not to be had here): only the members app/dropbox calls.
// DbxClientV2 keeps the "App folder" in a local directory (system property dropbox.standin.dir,
// default <tmp>/dropbox-standin), so listing, revisions, upload, download and delete really work.
package com.dropbox.core.v2.files;

public final class DeleteError {
    private final LookupError pathLookup;

    public DeleteError(LookupError pathLookup) {
        this.pathLookup = pathLookup;
    }

    public boolean isPathLookup() {
        return pathLookup != null;
    }

    public LookupError getPathLookupValue() {
        return pathLookup;
    }
}
