// Stand-in for the Dropbox Java SDK (not to be had here): only the members app/dropbox calls.
// DbxClientV2 keeps the "App folder" in a local directory (system property dropbox.standin.dir,
// default <tmp>/dropbox-standin), so listing, revisions, upload, download and delete really work.
package com.dropbox.core;

public class InvalidAccessTokenException extends DbxException {
    public InvalidAccessTokenException(String message) {
        super(message);
    }
}
