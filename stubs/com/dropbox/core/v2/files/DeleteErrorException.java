// Stand-in for the Dropbox Java SDK (not to be had here): only the members app/dropbox calls.
// DbxClientV2 keeps the "App folder" in a local directory (system property dropbox.standin.dir,
// default <tmp>/dropbox-standin), so listing, revisions, upload, download and delete really work.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxApiException;

public class DeleteErrorException extends DbxApiException {
    public final DeleteError errorValue;

    public DeleteErrorException(String message, DeleteError errorValue) {
        super(message);
        this.errorValue = errorValue;
    }
}
