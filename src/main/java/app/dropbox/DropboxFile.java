package app.dropbox;

/**
 * A listed Dropbox file: its path and the revision that was listed.
 */
public final class DropboxFile {
    private final String path;
    private final String revision;

    public DropboxFile(String path, String revision) {
        this.path = path;
        this.revision = revision;
    }

    public String getPath() {
        return path;
    }

    public String getRevision() {
        return revision;
    }

    @Override
    public String toString() {
        return "DropboxFile{path='" + path + "', revision='" + revision + "'}";
    }
}
