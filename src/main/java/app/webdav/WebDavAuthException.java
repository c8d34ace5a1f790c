package app.webdav;

import java.io.IOException;

/**
 * The server refused the credentials (HTTP 401 or 403).
 */
public class WebDavAuthException extends IOException {

    public WebDavAuthException(int code) {
        super("Authentication failed: HTTP " + code);
    }
}
