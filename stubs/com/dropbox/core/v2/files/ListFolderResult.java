// Stand-in for the Dropbox Java SDK (not to be had here): only the members app/dropbox calls.
// DbxClientV2 keeps the "App folder" in a local directory (system property dropbox.standin.dir,
// default <tmp>/dropbox-standin), so listing, revisions, upload, download and delete really work.
package com.dropbox.core.v2.files;

import java.util.List;

public class ListFolderResult {
    private final List<Metadata> entries;
    private final String cursor;
    private final boolean hasMore;

    public ListFolderResult(List<Metadata> entries, String cursor, boolean hasMore) {
        this.entries = entries;
        this.cursor = cursor;
        this.hasMore = hasMore;
    }

    public List<Metadata> getEntries() {
        return entries;
    }

    public String getCursor() {
        return cursor;
    }

    public boolean getHasMore() {
        return hasMore;
    }
}
