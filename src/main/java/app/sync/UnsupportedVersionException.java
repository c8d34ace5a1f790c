/*
 * Checked exception for data the sync cannot handle, optionally naming the version in its message.
 */
package app.sync;

public class UnsupportedVersionException extends Exception {
    public UnsupportedVersionException(int version) {
        super("Unsupported version: " + version);
    }

    public UnsupportedVersionException() {
    }
}
