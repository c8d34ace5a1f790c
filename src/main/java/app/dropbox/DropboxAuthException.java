/*
 * Marks an IOException caused by a rejected Dropbox access token, which the sync manager answers
 * by signing out.
 */
package app.dropbox;

import java.io.IOException;

public class DropboxAuthException extends IOException {
    public DropboxAuthException(Throwable cause) {
        super(cause);
    }
}
