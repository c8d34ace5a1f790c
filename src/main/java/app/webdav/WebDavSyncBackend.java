/*
 * Adapts WebDavClient to CloudStorage using remote names of the form "<encoded
 * title>_<hash>.a3cd". listFiles parses those names back into CloudVersion entries, skipping any
 * that do not fit the pattern, and upload builds the same form. Download and delete receive the
 * WebDavFile stored in a CloudVersion as an untyped handle and pass it on to the client.
 */
package app.webdav;

import logging.Logger;
import logging.LoggerFactory;

import app.sync.CloudListing;
import app.sync.CloudStorage;
import app.sync.CloudVersion;
import app.sync.FileNameEncoder;
import app.sync.Hasher;

import java.io.IOException;
import java.util.Set;

public class WebDavSyncBackend implements CloudStorage {
    private final static Logger log = LoggerFactory.getLogger("WebDavRemoteBufferSyncBackend");

    private final WebDavClient client;

    public WebDavSyncBackend(WebDavClient client) {
        this.client = client;
    }

    @Override
    public CloudListing listFiles() throws IOException {
        log.trace("loadCloudFiles()");

        CloudListing cloudListing = new CloudListing();

        Set<WebDavFile> entries = client.listEntries();
        for (WebDavFile entry : entries) {
            String n = entry.getName();
            if (!n.endsWith(".a3cd")) {
                continue;
            }

            // Splits at the first underscore; -1 (none) and 0 (empty title) both skip the file.
            // For "Notes_<hash>.a3cd" the separator is 5, the title is decoded from "Notes" and
            // the hash runs from index 6.
            final int separator = n.indexOf('_');
            if (separator <= 0) {
                log.trace("Ignoring file: {}", n);
                continue;
            }

            String title = FileNameEncoder.decodeName(n.substring(0, separator));
            // Subtracting 5 drops the ".a3cd" extension, which the check above guarantees is
            // present.
            String md5 = n.substring(separator + 1, n.length() - 5);
            if (!Hasher.isValid(md5)) {
                log.debug("Ignoring file: {}, hash: {}", n, md5);
                continue;
            }

            // The WebDavFile itself is kept as the handle that delete and download later receive.
            cloudListing.add(new CloudVersion(entry, title, md5, entry.getLength()));
        }

        return cloudListing;
    }

    @Override
    public void upload(String title, String hash, byte[] data) throws IOException {
        log.trace("insertNewCloudFile(name={}, hash={}, data=...)", title, hash);

        // Example: title "Notes" and hash h give FileNameEncoder.encodeName("Notes") + "_" + h +
        // ".a3cd", the same form listFiles parses.
        String filename = FileNameEncoder.encodeName(title) + "_" + hash + ".a3cd";
        client.putEntry(filename, data);
    }

    @Override
    public boolean delete(Object obj) throws IOException {
        // The handle must be a WebDavFile taken from a listFiles result; any other type throws
        // ClassCastException.
        final WebDavFile cl = (WebDavFile) obj;
        return deleteCloudFile(cl);
    }

    @Override
    public byte[] download(Object obj) throws IOException {
        final WebDavFile cl = (WebDavFile) obj;
        return downloadCloudFile(cl);
    }

    public boolean deleteCloudFile(WebDavFile file) throws IOException {
        log.debug("deleteCloudFile(file={})", file);
        return client.removeEntry(file);
    }

    public byte[] downloadCloudFile(WebDavFile file) throws IOException {
        log.debug("downloadCloudFile(file={})", file);
        return client.getEntry(file);
    }
}
