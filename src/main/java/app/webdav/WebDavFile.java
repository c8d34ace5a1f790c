/*
 * Immutable name-and-size record for one remote entry; the backend parses its name and later
 * passes the object back as the handle for download or delete.
 */
package app.webdav;

public class WebDavFile {
    private final String name;
    private final long length;

    public WebDavFile(String name, long length) {
        this.name = name;
        this.length = length;
    }

    public long getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "WebDavFile{name='" + name + "', length=" + length + '}';
    }
}
